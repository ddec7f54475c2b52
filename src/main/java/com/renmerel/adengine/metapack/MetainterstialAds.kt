package com.renmerel.adengine.metapack

import android.app.Activity

import com.renmerel.adengine.listeners.OnAdShownListener
import com.renmerel.adengine.utils.EngineConstant
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

object MetainterstialAds {

    private lateinit var interstitialAd: InterstitialAd
    private var adShownListener: OnAdShownListener? = null


    /**
     * Each load replaces the previous ad; a show before the first load has finished shows nothing.
     */
    fun loadMetaInterstialAd(activity: Activity) {
        interstitialAd = InterstitialAd(activity, EngineConstant.INTERSTIAL_AD_ID)
        val loadAdConfig =
            interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build()
        interstitialAd.loadAd(loadAdConfig)

    }

    fun showMetaInterstialAd(onAdShownListener: OnAdShownListener) {
        println("cviengine.MetainterstialAds.showMetaInterstialAd")
        // The shared ad counter is reset as soon as a show is requested, before the ad is
        // displayed.
        EngineConstant.LOCAL_AD_COUNT = 0
        // Kept so the dismiss or error callback can resume the caller's flow once; a later show
        // overwrites it.
        adShownListener = onAdShownListener
        // The first load is posted 4 s after the CMS answer; until an ad is loaded the caller goes on at once.
        if (!::interstitialAd.isInitialized || !interstitialAd.isAdLoaded) return onAdShownListener.toLaunchPageInAfterAd()

        interstitialAd.show()

    }

    var interstitialAdListener: InterstitialAdListener = object :
        InterstitialAdListener {
        override fun onInterstitialDisplayed(ad: Ad) {
            // Interstitial displayed callback
            println("cviengine.MetainterstialAds.onInterstitialDisplayed")
        }

        // Dismissal and error both call toLaunchPageInAfterAd, so the caller moves on whether or
        // not the ad was seen.
        override fun onInterstitialDismissed(ad: Ad) {
            // Interstitial dismissed callback
            println("cviengine.MetainterstialAds.onInterstitialDismissed")
            adShownListener?.toLaunchPageInAfterAd()
            // Told once: a failed load below does not tell this caller again.
            adShownListener = null
            // A shown ad is used up: load the next one for the next show.
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(this).build())
        }

        // Reached for errors as well as dismissals, so the stored listener still gets its callback
        // when no ad appears.
        override fun onError(ad: Ad?, adError: AdError) {
            println("cviengine.MetainterstialAds.onError ${adError.errorMessage} // ${adError.errorCode}")
            // Ad error callback
            adShownListener?.toLaunchPageInAfterAd()
            adShownListener = null
        }

        override fun onAdLoaded(ad: Ad) {
            println("cviengine.MetainterstialAds.onAdLoaded")

        }

        override fun onAdClicked(ad: Ad) {
            // Ad clicked callback
        }

        override fun onLoggingImpression(ad: Ad) {
            // Ad impression logged callback
        }
    }
}
