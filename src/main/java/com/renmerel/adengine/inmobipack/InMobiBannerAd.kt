/*
 * Builds an InMobi banner for an activity, starts its load and hands it back to the caller. The
 * listener made on each call only prints the fetch, load, display and click events, so no result
 * reaches the caller except through the returned banner. The banner is kept in one object-level
 * field, and each call replaces it.
 */
package com.renmerel.adengine.inmobipack

import android.app.Activity
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener

object InMobiBannerAd {
    private lateinit var bannerAd: InMobiBanner
    /**
     * A new banner and a new listener are made on every call, and a banner returned earlier is no
     * longer the one held in bannerAd.
     */
    fun inMobiBannerAd(activity: Activity): InMobiBanner {
        val mListener = object : BannerAdEventListener() {
            override fun onAdDisplayed(inMobiBanner: InMobiBanner) {
                super.onAdDisplayed(inMobiBanner)
                println("cviengine.InMobiBannerAd.onAdDisplayed")
            }


            override fun onAdFetchFailed(
                inMobiBanner: InMobiBanner,
                inMobiAdRequestStatus: InMobiAdRequestStatus
            ) {
                super.onAdFetchFailed(inMobiBanner, inMobiAdRequestStatus)
                // A failure is only logged with its status message, and nothing retries the
                // request.
                println("cviengine.InMobiBannerAd.onAdFetchFailed  "+inMobiAdRequestStatus.message)
            }

            override fun onAdClicked(inMobiBanner: InMobiBanner, map: MutableMap<Any, Any>?) {
                super.onAdClicked(inMobiBanner, map)
                println("cviengine.InMobiBannerAd.onAdClicked")
            }

            override fun onAdFetchSuccessful(inMobiBanner: InMobiBanner, adMetaInfo: AdMetaInfo) {
                super.onAdFetchSuccessful(inMobiBanner, adMetaInfo)
                println("cviengine.InMobiBannerAd.onAdFetchSuccessful")
            }

            override fun onAdLoadFailed(
                inMobiBanner: InMobiBanner,
                inMobiAdRequestStatus: InMobiAdRequestStatus
            ) {
                super.onAdLoadFailed(inMobiBanner, inMobiAdRequestStatus)
                println("cviengine.InMobiBannerAd.onAdLoadFailed  "+inMobiAdRequestStatus.message)
            }

            override fun onAdLoadSucceeded(inMobiBanner: InMobiBanner, adMetaInfo: AdMetaInfo) {
                super.onAdLoadSucceeded(inMobiBanner, adMetaInfo)
                println("cviengine.InMobiBannerAd.onAdLoadSucceeded")
            }
        }
        try {
            // The placement id is a Long literal, so no number is parsed here, and the catch only
            // prints the message.
            bannerAd = InMobiBanner(activity, 1699287156089)
        } catch (e: NumberFormatException) {
            println("cviengine.InMobiBannerAd.inMobiBannerAd exception " + e.message)
        }

        bannerAd.load()
        bannerAd.setListener(mListener)
        return bannerAd
    }
}
