package com.renmerel.adengine.admobpack

import android.app.Activity
import com.renmerel.adengine.listeners.OnAdShownListener
import com.renmerel.adengine.utils.EngineConstant
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Holds one loaded AdMob interstitial. A shown ad is used up, so each dismissal loads the next one;
 * a show with no ad loaded lets the caller go on at once.
 */
object AdmobInterstitialAd {
    var mInterstitialAd: InterstitialAd? = null
    private var adShownListener: OnAdShownListener? = null

    fun loadAdmobFullAD(activity: Activity) {
        InterstitialAd.load(activity, EngineConstant.INTERSTIAL_AD_ID, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    println("cviengine.AdmobInterstitialAd.onAdLoaded")
                    mInterstitialAd = ad
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    println("cviengine.AdmobInterstitialAd.onAdFailedToLoad ${adError.message}")
                    mInterstitialAd = null
                }
            })
    }

    fun showInterstialADmobAd(activity: Activity, onAdShownListener: OnAdShownListener) {
        // The shared ad counter is reset as soon as a show is requested, as the other providers do.
        EngineConstant.LOCAL_AD_COUNT = 0
        adShownListener = onAdShownListener
        val ad = mInterstitialAd ?: return onAdShownListener.toLaunchPageInAfterAd()
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                println("cviengine.AdmobInterstitialAd.onAdDismissedFullScreenContent")
                mInterstitialAd = null
                adShownListener?.toLaunchPageInAfterAd()
                loadAdmobFullAD(activity)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                println("cviengine.AdmobInterstitialAd.onAdFailedToShowFullScreenContent ${adError.message}")
                mInterstitialAd = null
                adShownListener?.toLaunchPageInAfterAd()
            }
        })
        ad.show(activity)
    }
}
