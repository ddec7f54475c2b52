/*
 * Keeps one InMobi interstitial with its own fixed placement id. inMobiRewardedAd loads it and
 * showInMobiRewardedad shows it. inMobiRewardedAd must run before any show, because the show reads
 * a lateinit field. The listener only logs, except that closing the ad starts a new load on the
 * same instance. No caller is told when the ad ends.
 */
package com.renmerel.adengine.inmobipack

import android.app.Activity
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

object InMobiRewardedAds {
    lateinit var minterstitialAd: InMobiInterstitial
    /**
     * Each call replaces minterstitialAd with a new instance and a new listener.
     */
    fun inMobiRewardedAd(activity: Activity) {
        val mInterstitialAdEventListener: InterstitialAdEventListener =
            object : InterstitialAdEventListener() {
                override fun onAdDismissed(ad: InMobiInterstitial) {
                    // Called when the ad is dismissed on full screen.
                    super.onAdDismissed(ad)
                    println("cviengine.inMobiRewardedAd.onAdDismissed")
                    // This reloads the same stored instance, so a later showInMobiRewardedad can
                    // show again without another call to inMobiRewardedAd.
                    minterstitialAd.load()

                }

                override fun onAdClicked(ad: InMobiInterstitial, params: Map<Any, Any>?) {
                    super.onAdClicked(ad, params)
                    println("cviengine.inMobiRewardedAd.onAdClicked")
                }

                override fun onAdLoadFailed(
                    inMobiInterstitial: InMobiInterstitial,
                    inMobiAdRequestStatus: InMobiAdRequestStatus
                ) {
                    super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus)
                    // Nothing retries here, and a new load starts only on the next dismiss or the
                    // next call to inMobiRewardedAd.
                    println("cviengine.inMobiRewardedAd.onAdLoadFailed " + inMobiAdRequestStatus.message)
                }

                override fun onAdLoadSucceeded(
                    inMobiInterstitial: InMobiInterstitial,
                    adMetaInfo: AdMetaInfo
                ) {
                    println("cviengine.inMobiRewardedAd.onAdLoadSucceeded")
                    // Called when an ad loaded successfully.
                }
            }

        // create an instance of the interstitial
        try {
            val id = 1696431376185L
            minterstitialAd =
                InMobiInterstitial(activity, id, mInterstitialAdEventListener)
        } catch (e: NumberFormatException) {
            // id has an invalid format
            println("cviengine.InMobiRewardedAds.inMobiRewardedAd exception " + e.message)
        }

        // loads the ad
        minterstitialAd.load()
    }

    fun showInMobiRewardedad() {
        minterstitialAd.show()
    }
}
