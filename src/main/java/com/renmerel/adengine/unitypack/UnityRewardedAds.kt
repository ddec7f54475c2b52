/*
 * Loads and shows Unity rewarded ads for an activity. loadUnityRewardedAd requests the ad with the
 * rewarded id, and showUnityRewardedAd plays the fixed placement "Rewarded_Android" through
 * showListener. No caller listener is taken, so the outcome of a show appears only in the printed
 * log lines. A new load is requested only after a show that ends in COMPLETED.
 */
package com.renmerel.adengine.unitypack

import android.app.Activity

import com.renmerel.adengine.utils.EngineConstant
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions

object UnityRewardedAds {
    private lateinit var context: Activity

    fun loadUnityRewardedAd(activity: Activity) {
        UnityAds.load(EngineConstant.REWARDED_AD_ID, loadListener)
        context = activity
    }

    /**
     * Returns at once, and nothing here checks that a load has finished.
     */
    fun showUnityRewardedAd(activity: Activity) {

        UnityAds.show(
            activity, "Rewarded_Android",
            UnityAdsShowOptions(), showListener
        )
    }

    private val loadListener = object : IUnityAdsLoadListener {
        override fun onUnityAdsAdLoaded(placementId: String) {
            println("cviengine.UnityRewardedAds.onUnityAdsAdLoaded")
        }

        override fun onUnityAdsFailedToLoad(
            placementId: String,
            error: UnityAds.UnityAdsLoadError,
            message: String
        ) {
            println("cviengine.UnityRewardedAds.onUnityAdsFailedToLoad  $message // $error")
        }
    }

    private val showListener = object : IUnityAdsShowListener {
        override fun onUnityAdsShowFailure(
            placementId: String,
            error: UnityAds.UnityAdsShowError,
            message: String
        ) {

            println("cviengine.UnityRewardedAds.onUnityAdsShowFailure")
        }

        override fun onUnityAdsShowStart(placementId: String) {

            println("cviengine.UnityRewardedAds.onUnityAdsShowStart")
        }

        override fun onUnityAdsShowClick(placementId: String) {
            println("cviengine.UnityRewardedAds.onUnityAdsShowClick")
        }

        override fun onUnityAdsShowComplete(
            placementId: String,
            state: UnityAds.UnityAdsShowCompletionState
        ) {
            // A skipped show does not reload, and neither does a failed one. After either, no new
            // ad is requested here until loadUnityRewardedAd is called again.
            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                println("cviengine.UnityRewardedAds.onUnityAdsShowComplete")
                UnityAds.load(EngineConstant.REWARDED_AD_ID, loadListener)
            }
        }

    }
}
