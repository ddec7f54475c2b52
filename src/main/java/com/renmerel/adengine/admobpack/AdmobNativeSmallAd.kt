/*
 * Produces a compact native ad view from NativeAdSmallViewBinding, using the same load-then-fill
 * flow as the full native ad but with fewer assets. loadAdMobNativeAD inflates the layout with the
 * activity's inflater, returns its root at once and starts a request for the native unit. When the
 * ad arrives, populateNativeAdView registers the headline, call-to-action, icon and stars views.
 * It then fills them, hides those whose asset is null and calls setNativeAd.
 */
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
    private fun populateNativeAdView(nativeAd: NativeAd, binding: NativeAdSmallViewBinding) {
        val nativeAdView = binding.root
        // Media content goes to whatever mediaView the root already has; no media view is
        // registered here, so if the root has none, this line does nothing.
        nativeAdView.mediaView?.mediaContent = nativeAd.mediaContent
        nativeAdView.headlineView = binding.adHeadline
        nativeAdView.callToActionView = binding.adCallToAction
        nativeAdView.iconView = binding.adAppIcon
        nativeAdView.starRatingView = binding.adStars

        binding.adHeadline.text = nativeAd.headline

        if (nativeAd.callToAction == null) {
            binding.adCallToAction.visibility = View.INVISIBLE
        } else {
            binding.adCallToAction.visibility = View.VISIBLE
            binding.adCallToAction.text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            binding.adAppIcon.visibility = View.GONE
        } else {
            binding.adAppIcon.setImageDrawable(nativeAd.icon?.drawable)
            binding.adAppIcon.visibility = View.VISIBLE
        }
        if (nativeAd.starRating == null) {
            binding.adStars.visibility = View.INVISIBLE
        } else {
            // The !! relies on starRating returning the same non-null value as in the check above.
            binding.adStars.rating = nativeAd.starRating!!.toFloat()
            binding.adStars.visibility = View.VISIBLE
        }
        nativeAdView.setNativeAd(nativeAd)
    }

    fun loadAdMobNativeAD(activity: Activity): NativeAdView {
        val adLoader = AdLoader.Builder(activity, EngineConstant.NATIVE_AD_ID)
        // Each call inflates a new layout, so every returned view carries its own ad.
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
