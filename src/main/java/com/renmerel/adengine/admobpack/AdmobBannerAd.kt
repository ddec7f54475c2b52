/*
 * Creates a standard-size AdMob banner on demand and hands the view back to the caller, who places
 * it in a layout. showBanner builds a new AdView, sets the banner unit id from EngineConstant,
 * starts a load and attaches one shared listener. That listener's callbacks only log clicks, loads
 * and failures.
 */
package com.renmerel.adengine.admobpack

import android.app.Activity
import com.renmerel.adengine.utils.EngineConstant
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

object AdmobBannerAd {
    /**
     * Each showBanner call replaces this, so it refers only to the most recently created banner.
     */
    var mAdView: AdView? = null
    fun showBanner(activity: Activity): AdView? {
        mAdView= AdView(activity)
        val adRequest: AdRequest = AdRequest.Builder().build()
        println("cviengine.AdmobBannerAd.showBanner ${EngineConstant.BANNER_AD_ID}")
        mAdView?.adUnitId=EngineConstant.BANNER_AD_ID
        mAdView?.setAdSize(AdSize.BANNER)
        mAdView?.loadAd(adRequest)
        mAdView?.adListener=mListener
        return mAdView
    }

    private val mListener = object : AdListener() {
        override fun onAdClicked() {
            super.onAdClicked()
            println("cviengine.AdmobBannerAd.onAdClicked")
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            super.onAdFailedToLoad(adError)
            println("cviengine.AdmobBannerAd.onAdFailedToLoad ${adError.message}")
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            println("cviengine.AdmobBannerAd.onAdLoaded")
        }
    }
}
