/*
 * Loads and shows AdMob rewarded ads through one shared rewardedAd slot. loadAdmobRewardedAd
 * requests an ad for the rewarded unit and stores it when the load callback succeeds; a failed
 * load only logs and leaves the slot as it was. showRewardedAd installs full-screen callbacks that
 * reload after a dismissal or a failure to show. It then shows the ad, and its reward lambda only
 * logs.
 */
package com.renmerel.adengine.admobpack

import android.app.Activity
import com.renmerel.adengine.utils.EngineConstant
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

object AdmobRewardedAd {
    /**
     * Reading this before the first successful load throws UninitializedPropertyAccessException,
     * so showRewardedAd must follow a completed load; after that the field keeps the last loaded
     * ad until a newer load replaces it.
     */
    lateinit var rewardedAd: RewardedAd
    fun loadAdmobRewardedAd(activity: Activity) {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(activity, EngineConstant.REWARDED_AD_ID, adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    println("cviengine.AdmobRewardedAd.onAdFailedToLoad")
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    super.onAdLoaded(ad)
                    println("cviengine.AdmobRewardedAd.onAdLoaded ")
                    rewardedAd = ad
                }
            })
    }

    fun showRewardedAd(activity: Activity) {
        rewardedAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                // Reloading on dismissal gives the next showRewardedAd call a fresh ad, as a failure
                // to show does.
                loadAdmobRewardedAd(activity)
                println("cviengine.AdmobRewardedAd.onAdDismissedFullScreenContent")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                println("cviengine.AdmobRewardedAd.onAdFailedToShowFullScreenContent")
                loadAdmobRewardedAd(activity)
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                println("cviengine.AdmobRewardedAd.onAdShowedFullScreenContent")
            }
        })
        rewardedAd.show(activity) { println("cviengine.AdmobRewardedAd.showRewardedAd") }
    }
}
