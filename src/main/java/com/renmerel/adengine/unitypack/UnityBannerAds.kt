/*
 * Creates a 320 by 50 Unity banner for an activity, starts its load and returns it for the caller
 * to place on screen. One listener, held in a public mutable field, receives the callbacks of
 * every banner made here, and it only prints them.
 */
package com.renmerel.adengine.unitypack

import android.app.Activity

import com.renmerel.adengine.utils.EngineConstant
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

object UnityBannerAds {

    fun unityBannerAds(activity: Activity): BannerView {
        val banner = BannerView(
            activity, EngineConstant.BANNER_AD_ID,
            UnityBannerSize(320, 50)
        )
        banner.load()
        banner.listener = iUnityBannerListener
        return banner
    }

    /**
     * Each banner copies this value when it is created, so replacing it affects only banners made
     * afterwards.
     */
    var iUnityBannerListener: BannerView.IListener = object : BannerView.IListener {
        override fun onBannerLoaded(bannerAdView: BannerView) {
            println("cviengine.UnityBannerAds.onBannerLoaded")

        }

        override fun onBannerClick(bannerAdView: BannerView) {
            println("cviengine.UnityBannerAds.onBannerClick")

        }

        override fun onBannerFailedToLoad(
            bannerAdView: BannerView,
            errorInfo: BannerErrorInfo
        ) {
            // Only the message is logged from errorInfo.
            println("cviengine.UnityBannerAds.onBannerFailedToLoad -- ${errorInfo.errorMessage}")
        }

        override fun onBannerLeftApplication(bannerView: BannerView) {
            println("cviengine.UnityBannerAds.onBannerLeftApplication")
        }
    }

}
