/*
 * Loads and shows Unity interstitial ads and hands control back to the caller when a show ends. A
 * show stores the caller's OnAdShownListener in adShownListener. The failure callback and the
 * completion callback both call its toLaunchPageInAfterAd, so the caller's flow continues whether
 * or not the ad plays. Completion also requests a new load with the interstitial id, which queues
 * an ad for the next show.
 */
package com.renmerel.adengine.unitypack

import android.app.Activity

import com.renmerel.adengine.listeners.OnAdShownListener
import com.renmerel.adengine.utils.EngineConstant
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions

object UnityInterstitialAds {
    private lateinit var context: Activity
    private var adShownListener: OnAdShownListener? = null


    fun loadUnityFullAd(activity: Activity) {
        UnityAds.load(EngineConstant.INTERSTIAL_AD_ID, loadListener)
        context = activity
    }

    /**
     * Nothing here checks whether an ad has loaded. The caller resumes only from showListener's
     * failure or completion callback.
     */
    fun showUnityInterstialAd(activity: Activity, onAdShownListener: OnAdShownListener) {
        // Reset on every show request, before it is known whether the ad will appear.
        EngineConstant.LOCAL_AD_COUNT = 0
        adShownListener = onAdShownListener
        UnityAds.show(
            activity, "Interstitial_Android",
            UnityAdsShowOptions(), showListener
        )
    }


    private val loadListener = object : IUnityAdsLoadListener {
        override fun onUnityAdsAdLoaded(placementId: String) {
            println("cviengine.UnityInterstitialAds.onUnityAdsAdLoaded")
        }

        override fun onUnityAdsFailedToLoad(
            placementId: String,
            error: UnityAds.UnityAdsLoadError,
            message: String
        ) {
            println("cviengine.UnityInterstitialAds.onUnityAdsFailedToLoad $error // $message")
        }
    }

    private val showListener = object : IUnityAdsShowListener {
        override fun onUnityAdsShowFailure(
            placementId: String,
            error: UnityAds.UnityAdsShowError,
            message: String
        ) {

            adShownListener?.toLaunchPageInAfterAd()
            println("cviengine.UnityInterstitialAds.onUnityAdsShowFailure $error // $message")
        }

        override fun onUnityAdsShowStart(placementId: String) {
            println("cviengine.UnityInterstitialAds.onUnityAdsShowStart")
        }

        override fun onUnityAdsShowClick(placementId: String) {
            println("cviengine.UnityInterstitialAds.onUnityAdsShowClick")
        }

        override fun onUnityAdsShowComplete(
            placementId: String,
            state: UnityAds.UnityAdsShowCompletionState
        ) {
            adShownListener?.toLaunchPageInAfterAd()
            println("cviengine.UnityInterstitialAds.onUnityAdsShowComplete")
            // Reloads whatever the completion state, skipped or finished, to prepare for the next
            // show.
            UnityAds.load(EngineConstant.INTERSTIAL_AD_ID, loadListener)
        }

    }
}
