package com.renmerel.adengine.greedypack

import android.app.Activity
import com.renmerel.adengine.listeners.OnAdShownListener
import com.renmerel.adengine.utils.EngineConstant
import com.greedygame.core.GreedyGameAds
import com.greedygame.core.interstitial.general.GGInterstitialAd
import com.greedygame.core.interstitial.general.GGInterstitialEventsListener
import com.greedygame.core.models.general.AdErrors

/**
 * Holds one interstitial at a time. loadGreedyFullAd must run before showGreedyInterstialFullAd,
 * or reading the lateinit mAd throws UninitializedPropertyAccessException.
 */
object GreedyInterstialAd {
    private var adShownListener: OnAdShownListener? = null
    private lateinit var mAd: GGInterstitialAd

    fun loadGreedyFullAd(activity: Activity) {
        mAd = GGInterstitialAd(activity, "float-13795")
        mAd.loadAd()
        println("cviengine.GreedyInterstialAd.loadGreedyFullAd " + GreedyGameAds.isSdkInitialized() + " // " + mAd.isAdLoaded() + "  // " + mAd.getUnitId())
        mAd.setListener(mlistener)
    }

    fun showGreedyInterstialFullAd(onAdShownListener: OnAdShownListener) {
        // Stored before showing so the close or show-failure callback reaches this caller; the
        // last listener set stays for later callbacks.
        adShownListener = onAdShownListener
        // Restarts the count, as the other providers do, so an ad is due again INTERSTIAL_COUNT calls later.
        EngineConstant.LOCAL_AD_COUNT = 0
        mAd.show()
    }

    /**
     * Created when the object initializes, so it already exists when loadGreedyFullAd passes it
     * on.
     */
    private val mlistener = object : GGInterstitialEventsListener {
        override fun onAdClosed() {
            // when an ad is closed by the user
            println("cviengine.GreedyInterstialAd.onAdClosed")
            if (adShownListener != null) {
                adShownListener!!.toLaunchPageInAfterAd()
            }
            mAd.loadAd()
        }

        override fun onAdLoadFailed(e: AdErrors) {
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
