package com.renmerel.adengine.greedypack

import android.app.Activity
import com.renmerel.adengine.listeners.OnAdShownListener
import com.greedygame.core.GreedyGameAds
import com.greedygame.core.interstitial.general.GGInterstitialAd
import oa.a_2

/**
 * Holds one interstitial at a time. loadGreedyFullAd must run before showGreedyInterstialFullAd,
 * or reading the lateinit mAd throws UninitializedPropertyAccessException.
 */
object GreedyInterstialAd {
    private var adShownListener: OnAdShownListener? = null
    private lateinit var mAd: GGInterstitialAd

    fun loadGreedyFullAd(activity: Activity) {
        mAd = GGInterstitialAd(activity, "float-13795")
        mAd.d()
        println("cviengine.GreedyInterstialAd.loadGreedyFullAd " + GreedyGameAds.u() + " // " + mAd.a() + "  // " + mAd.c())
        mAd.e(mlistener)
    }

    fun showGreedyInterstialFullAd(onAdShownListener: OnAdShownListener) {
        // Stored before showing so the close or show-failure callback reaches this caller; the
        // last listener set stays for later callbacks.
        adShownListener = onAdShownListener
        mAd.j()
    }

    /**
     * Created when the object initializes, so it already exists when loadGreedyFullAd passes it
     * on.
     */
    private val mlistener = object : a_2 {
        override fun onAdClosed() {
            // when an ad is closed by the user
            println("cviengine.GreedyInterstialAd.onAdClosed")
            if (adShownListener != null) {
                adShownListener!!.toLaunchPageInAfterAd()
            }
            mAd.d()
        }

        override fun onAdLoadFailed(e: qa.a_2) {
            // when ad fails to load
            println("cviengine.GreedyInterstialAd.onAdLoadFailed")
        }

        override fun onAdLoaded() {
            // when ad loads
            println("cviengine.GreedyInterstialAd.onAdLoaded")
        }

        override fun onAdOpened() {
            // called when ad is opened
            println("cviengine.GreedyInterstialAd.onAdOpened")
        }

        override fun onAdShowFailed() {
            // called when an ad is attempted to show but failed
            println("cviengine.GreedyInterstialAd.onAdShowFailed")
            // Show failure also hands control to the caller, so it moves on whether or not the ad
            // appeared.
            if (adShownListener != null) {
                adShownListener!!.toLaunchPageInAfterAd()
            }
        }
    }
}
