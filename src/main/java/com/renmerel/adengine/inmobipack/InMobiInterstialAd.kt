package com.renmerel.adengine.inmobipack

import android.app.Activity
import com.renmerel.adengine.listeners.OnAdShownListener
import com.renmerel.adengine.utils.EngineConstant
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

/**
 * One interstitial shared by all callers. Until inMobiFullAd has made one, showInMobi lets the
 * caller go on at once.
 */
object InMobiInterstialAd {
    lateinit var minterstitialAd: InMobiInterstitial
    var adShownListener: OnAdShownListener? = null

    fun inMobiFullAd(activity: Activity) {
        val mInterstitialAdEventListener: InterstitialAdEventListener =
            object : InterstitialAdEventListener() {
                override fun onAdDismissed(ad: InMobiInterstitial) {
                    // Called when the ad is dismissed on full screen.
                    super.onAdDismissed(ad)
                    println("cviengine.InMobiInterstialAd.onAdDismissed")
                    // The caller is told to continue on dismiss, display failure and load failure
                    // alike, so it does not wait on an ad that will not appear.
                    if (adShownListener != null) {
                        adShownListener!!.toLaunchPageInAfterAd()
                    }
                    // Told once: a failed reload below does not tell this caller again.
                    adShownListener = null
                    // Reload right after dismissal so the next showInMobi has an ad ready.
                    minterstitialAd.load()
                }

                override fun onAdDisplayFailed(ad: InMobiInterstitial) {
                    // Ad display failed.
                    super.onAdDisplayFailed(ad)
                    if (adShownListener != null) {
                        adShownListener!!.toLaunchPageInAfterAd()
                    }
                    adShownListener = null
                    println("cviengine.InMobiInterstialAd.onAdDisplayFailed")
                }

                override fun onAdClicked(ad: InMobiInterstitial, params: Map<Any, Any>?) {
                    super.onAdClicked(ad, params)
                    println("cviengine.InMobiInterstialAd.onAdClicked")
                }

                override fun onAdLoadFailed(
                    inMobiInterstitial: InMobiInterstitial,
                    inMobiAdRequestStatus: InMobiAdRequestStatus
                ) {
                    super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus)
                    println("cviengine.InMobiInterstialAd.onAdLoadFailed " + inMobiAdRequestStatus.message)
                    // Before any showInMobi call, and once the caller has been told, the listener is
                    // null, so a failure is only logged.
                    if (adShownListener != null) {
                        adShownListener!!.toLaunchPageInAfterAd()
                    }
                }

                override fun onAdLoadSucceeded(
                    inMobiInterstitial: InMobiInterstitial,
                    adMetaInfo: AdMetaInfo
                ) {
                    println("cviengine.InMobiInterstialAd.onAdLoadSucceeded")
                    // Called when an ad loaded successfully.
                }
            }

        // create an instance of the interstitial
        try {
            // INTERSTIAL_AD_ID must be decimal digits within Long range; otherwise parseLong
            // throws NumberFormatException, which is logged.
            val id = java.lang.Long.parseLong(EngineConstant.INTERSTIAL_AD_ID)
            minterstitialAd = InMobiInterstitial(activity, id, mInterstitialAdEventListener)
            // loads the ad
            minterstitialAd.load()
        } catch (e: NumberFormatException) {
            // id has an invalid format
            println("cviengine.InMobiInterstialAd.inMobiFullAd exception " + e.message)
        }
    }

    // show the ad
    fun showInMobi(onAdShownListener: OnAdShownListener) {
        // Set before show() so the callbacks above reach this caller.
        adShownListener = onAdShownListener
        // Restarts the count, as the other providers do, so an ad is due again INTERSTIAL_COUNT calls later.
        EngineConstant.LOCAL_AD_COUNT = 0
        if (!::minterstitialAd.isInitialized) return onAdShownListener.toLaunchPageInAfterAd()
        minterstitialAd.show()
    }
}
