package com.renmerel.adengine.admobpack

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.renmerel.adengine.databinding.NativeAdViewBinding
import com.renmerel.adengine.utils.EngineConstant
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.nativead.NativeAd

object AdmobNativeAd {
    /**
     * Registers each binding view with the NativeAdView before filling it. setNativeAd runs last,
     * so every asset view is registered before the ad is attached.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdViewBinding) {
        val nativeAdView = adView.root
        nativeAdView.mediaView = adView.adMedia
        nativeAdView.headlineView = adView.adHeadline
        nativeAdView.bodyView = adView.adBody
        nativeAdView.callToActionView = adView.adCallToAction
        nativeAdView.iconView = adView.adAppIcon
        nativeAdView.priceView = adView.adPrice
        nativeAdView.starRatingView = adView.adStars
        nativeAdView.storeView = adView.adStore
        nativeAdView.advertiserView = adView.adAdvertiser

        // The headline has no null branch, and media content is assigned only when it is
        // non-null.
        adView.adHeadline.text = nativeAd.headline
        nativeAd.mediaContent?.let {
            adView.adMedia.mediaContent = it
        }
        // Update the secondary text Views.
        if (nativeAd.body == null) {
            adView.adBody.visibility = View.INVISIBLE
        } else {
            adView.adBody.visibility = View.VISIBLE
            adView.adBody.text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.adCallToAction.visibility = View.INVISIBLE
        } else {
            adView.adCallToAction.visibility = View.VISIBLE
            adView.adCallToAction.text = nativeAd.callToAction
        }
        // A null field hides its view with INVISIBLE, which keeps its layout space. Only the icon
        // uses GONE, so its space collapses.
        if (nativeAd.icon == null) {
            adView.adAppIcon.visibility = View.GONE
        } else {
            adView.adAppIcon.setImageDrawable(nativeAd.icon?.drawable)
            adView.adAppIcon.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.adPrice.visibility = View.INVISIBLE
        } else {
            adView.adPrice.visibility = View.VISIBLE
            adView.adPrice.text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.adStore.visibility = View.INVISIBLE
        } else {
            adView.adStore.visibility = View.VISIBLE
            adView.adStore.text = nativeAd.store
        }
        if (nativeAd.starRating == null) {
            adView.adStars.visibility = View.INVISIBLE
        } else {
            // The !! relies on starRating returning the same non-null value it returned in the check
            // above.
            adView.adStars.rating = nativeAd.starRating!!.toFloat()
            adView.adStars.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.adAdvertiser.visibility = View.INVISIBLE
        } else {
            adView.adAdvertiser.text = nativeAd.advertiser
            adView.adAdvertiser.visibility = View.VISIBLE
        }
        nativeAdView.setNativeAd(nativeAd)
    }

    /**
     * Returns the inflated view at once. It stays unpopulated until the loader delivers an ad, and
     * on failure it is only logged and stays empty.
     */
    fun loadAdMobNativeAD(activity: Activity): NativeAdView {
        val adLoader = AdLoader.Builder(activity, EngineConstant.NATIVE_AD_ID)
        // One binding per call, so each returned view is filled by its own load.
        val binding = NativeAdViewBinding.inflate(LayoutInflater.from(activity))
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
