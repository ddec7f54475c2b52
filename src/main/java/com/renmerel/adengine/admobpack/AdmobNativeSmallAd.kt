package com.renmerel.adengine.admobpack

import android.app.Activity
import android.view.View
import com.renmerel.adengine.databinding.NativeAdSmallViewBinding
import com.renmerel.adengine.utils.EngineConstant
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.nativead.NativeAd

object AdmobNativeSmallAd {
    /**
     * Only the headline, call to action, icon and stars are registered and filled here. Media
     * content is assigned only if the root already has a media view, because this function
     * registers none.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdSmallViewBinding) {
        val nativeAdView = adView.root
        nativeAdView.mediaView?.mediaContent = nativeAd.mediaContent
        nativeAdView.headlineView = adView.adHeadline
        nativeAdView.callToActionView = adView.adCallToAction
        nativeAdView.iconView = adView.adAppIcon
        nativeAdView.starRatingView = adView.adStars

        adView.adHeadline.text = nativeAd.headline

        // A null field hides its view with INVISIBLE and keeps its layout space. The icon uses
        // GONE, so its space collapses.
        if (nativeAd.callToAction == null) {
            adView.adCallToAction.visibility = View.INVISIBLE
        } else {
            adView.adCallToAction.visibility = View.VISIBLE
            adView.adCallToAction.text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.adAppIcon.visibility = View.GONE
        } else {
            adView.adAppIcon.setImageDrawable(nativeAd.icon?.drawable)
            adView.adAppIcon.visibility = View.VISIBLE
        }
        if (nativeAd.starRating == null) {
            adView.adStars.visibility = View.INVISIBLE
        } else {
            // The !! relies on starRating returning the same non-null value as in the check above.
            adView.adStars.rating = nativeAd.starRating!!.toFloat()
            adView.adStars.visibility = View.VISIBLE
        }
        nativeAdView.setNativeAd(nativeAd)
    }

    /**
     * The view is returned before loading finishes and is populated later. Log lines reuse the
     * AdmobNativeAd prefix.
     */
    fun loadAdMobNativeAD(activity: Activity): NativeAdView {
        val adLoader = AdLoader.Builder(activity, EngineConstant.NATIVE_AD_ID)
        val binding = NativeAdSmallViewBinding.inflate(activity.layoutInflater)
        adLoader.forNativeAd { ad: NativeAd ->
            populateNativeAdView(ad, binding)
        }
        val adListener = object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                println("cviengine.AdmobNativeAd.onAdFailedToLoad")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                println("cviengine.AdmobNativeAd.onAdLoaded")
            }
        }
        adLoader.withAdListener(adListener).build().loadAd(AdRequest.Builder().build())
        return binding.root
    }
}
