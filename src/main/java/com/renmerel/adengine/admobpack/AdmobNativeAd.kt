/*
 * Builds a full native ad view from the NativeAdViewBinding layout and fills it once AdMob returns
 * a native ad. loadAdMobNativeAD inflates the layout, returns its root NativeAdView at once and
 * starts the request. When an ad arrives, the forNativeAd callback passes it, with the same
 * binding, to populateNativeAdView. That method registers each bound child as the matching asset
 * view, copies each asset into it, hides views whose asset is null, and ends with setNativeAd. The
 * returned view stays empty until the callback runs, and a failed load leaves it empty with only a
 * log line.
 */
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
    private fun populateNativeAdView(nativeAd: NativeAd, binding: NativeAdViewBinding) {
        // Registering the asset views on the root before setNativeAd lets the SDK tie each child
        // view to its asset.
        val nativeAdView = binding.root
        nativeAdView.mediaView = binding.adMedia
        nativeAdView.headlineView = binding.adHeadline
        nativeAdView.bodyView = binding.adBody
        nativeAdView.callToActionView = binding.adCallToAction
        nativeAdView.iconView = binding.adAppIcon
        nativeAdView.priceView = binding.adPrice
        nativeAdView.starRatingView = binding.adStars
        nativeAdView.storeView = binding.adStore
        nativeAdView.advertiserView = binding.adAdvertiser

        // The headline has no null branch, and media content is assigned only when it is
        // non-null.
        binding.adHeadline.text = nativeAd.headline
        nativeAd.mediaContent?.let {
            binding.adMedia.mediaContent = it
        }
        // Update the secondary text Views.
        if (nativeAd.body == null) {
            // INVISIBLE keeps the empty slot's space, so the layout does not shift; only the icon
            // below uses GONE and collapses.
            binding.adBody.visibility = View.INVISIBLE
        } else {
            binding.adBody.visibility = View.VISIBLE
            binding.adBody.text = nativeAd.body
        }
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
        if (nativeAd.price == null) {
            binding.adPrice.visibility = View.INVISIBLE
        } else {
            binding.adPrice.visibility = View.VISIBLE
            binding.adPrice.text = nativeAd.price
        }
        if (nativeAd.store == null) {
            binding.adStore.visibility = View.INVISIBLE
        } else {
            binding.adStore.visibility = View.VISIBLE
            binding.adStore.text = nativeAd.store
        }
        if (nativeAd.starRating == null) {
            binding.adStars.visibility = View.INVISIBLE
        } else {
            // The !! relies on starRating returning the same non-null value it returned in the check
            // above.
            binding.adStars.rating = nativeAd.starRating!!.toFloat()
            binding.adStars.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            binding.adAdvertiser.visibility = View.INVISIBLE
        } else {
            binding.adAdvertiser.text = nativeAd.advertiser
            binding.adAdvertiser.visibility = View.VISIBLE
        }
        // setNativeAd comes last, after every asset view is registered and filled.
        nativeAdView.setNativeAd(nativeAd)
    }

    fun loadAdMobNativeAD(activity: Activity): NativeAdView {
        val adLoader = AdLoader.Builder(activity, EngineConstant.NATIVE_AD_ID)
        // The binding is created before the request so that the loader callback and the returned
        // root share one view tree; each call inflates a fresh layout.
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
        // withAdListener only logs; the native ad itself reaches populateNativeAdView through
        // forNativeAd.
        adLoader.withAdListener(adListener).build().loadAd(AdRequest.Builder().build())
        return binding.root
    }
}
