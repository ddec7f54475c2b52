package com.renmerel.adengine.admobpack

import android.app.Activity
import android.content.Context

import com.renmerel.adengine.application.ServerApplication
import com.renmerel.adengine.utils.EngineConstant
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Loads and shows app open ads.
 */
object AppOpenAdManager {
    /**
     * One cached ad is shared by every activity. It is cleared after it is dismissed or fails to
     * show, so the same ad object is never shown twice.
     */
    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false
    var isShowingAd = false

    /**
     * Check if ad exists and can be shown.
     */
    private fun isAdAvailable(): Boolean {
        return appOpenAd != null
    }

    /**
     * Load an ad.
     *
     * @param context the context of the activity that loads the ad
     */
    fun loadAd(context: Context) {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoadingAd || isAdAvailable()) {
            // This also stops overlapping requests while a load is still pending.
            return
        }
        isLoadingAd = true
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            context,
            EngineConstant.APP_OPEN_AD_ID,
            request,
            1,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // Both callbacks reset isLoadingAd. If a failure did not reset it, no later
                    // loadAd call could ever start a new request.
                    appOpenAd = ad
                    isLoadingAd = false
                    println("cviengine.AppOpenAdManager.onAdLoaded")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoadingAd = false
                    println("cviengine.AppOpenAdManager.onAdFailedToLoad .. ${loadAdError.message}")
                }
            },
        )
    }

    /**
     * Show the ad if one isn't already showing.
     *
     * @param activity the activity that shows the app open ad
     */
    fun showAdIfAvailable(
        activity: Activity,
        onShowAdCompleteListener: ServerApplication.OnShowAdCompleteListener,
    ) {

        println("cviengine.AppOpenAdManager.showAdIfAvailable ... activity ... . $activity")


        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            // Neither this return nor the next one invokes the completion listener.
            return
        }

        // App open ads are skipped entirely while EngineConstant.fullAdLoaded is set.
        if (EngineConstant.fullAdLoaded) {
            return
        }
        val activityName = activity.localClassName
        // If the app is not splash activity
        if (!activityName.contains("SplashActivity")) {

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable() && !EngineConstant.fullAdLoaded) {
                // The caller is released at once instead of waiting for the load to finish.
                onShowAdCompleteListener.onShowAdComplete()
                loadAd(activity)
                return
            } else {
                // if ad closed.. option exit.. to avoid again call to showAdIfAvailable.. and again show ad
                if (EngineConstant.onAdClosed) {
                    // The flag is consumed once here, and the cached ad waits for the next call.
                    EngineConstant.onAdClosed = false

                    onShowAdCompleteListener.onShowAdComplete()
                    loadAd(activity)
                    return
                }
            }

            appOpenAd?.setFullScreenContentCallback(
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        println("cviengine.AppOpenAdManager.onAdDismissedFullScreenContent")

                        // The ad is cleared before reloading, so loadAd's availability check does
                        // not skip the new request.
                        appOpenAd = null
                        isShowingAd = false

                        onShowAdCompleteListener.onShowAdComplete()
                        loadAd(activity)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {

                        println("cviengine.AppOpenAdManager.onAdFailedToShowFullScreenContent")

                        appOpenAd = null
                        isShowingAd = false

                        onShowAdCompleteListener.onShowAdComplete()
                        loadAd(activity)
                    }

                    override fun onAdShowedFullScreenContent() {
                        println("cviengine.AppOpenAdManager.onAdShowedFullScreenContent")


                    }
                },
            )
            // This is set before show() so that a call made while the ad is showing returns early.
            isShowingAd = true
            appOpenAd?.show(activity)
        }
    }
}
