/*
 * Builds a Meta Audience Network banner 50 dp high for an activity, starts loading it and returns
 * the view for the caller to place. Each call makes a new AdView that replaces the one held in
 * adView. Every banner made here shares adListener, which only prints load, error, click and
 * impression events.
 */
package com.renmerel.adengine.metapack

import android.app.Activity

import com.renmerel.adengine.utils.EngineConstant
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

object MetaBannerAds {

    private lateinit var adView: AdView

    /**
     * Returns before loading finishes, so the caller learns the outcome only through adListener's
     * log lines.
     */
    fun loadMetaBannerAd(activity: Activity): AdView {
        adView = AdView(
            activity,
            EngineConstant.BANNER_AD_ID,
            AdSize.BANNER_HEIGHT_50
        )

        val loadAdConfig =
            adView.buildLoadAdConfig().withAdListener(adListener).build()
        adView.loadAd(loadAdConfig)

        return adView
    }

    private val adListener = object : AdListener {
        override fun onError(ad: Ad?, error: AdError?) {

            // The message, code and placement id each print as null when the SDK passes a null
            // error or ad.
            val message = error?.errorMessage
            val code = error?.errorCode
            val placeId = ad?.placementId

            println("cviengine.MetaBannerAds.onError $message // $code // $placeId")
        }

        override fun onAdLoaded(ad: Ad?) {
            println("cviengine.MetaBannerAds.onAdLoaded")
        }

        override fun onAdClicked(ad: Ad?) {
            println("cviengine.MetaBannerAds.onAdClicked")
        }

        override fun onLoggingImpression(ad: Ad?) {
            println("cviengine.MetaBannerAds.onLoggingImpression")
        }
    }
}
