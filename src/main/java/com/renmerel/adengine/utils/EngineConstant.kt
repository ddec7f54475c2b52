package com.renmerel.adengine.utils

/**
 * The ad engine's settings. The CMS address and token and the ad networks' app ids are fixed here;
 * MainActivityEngine.loadAdsProvider sets the provider, the ad unit ids and the counts from the
 * CMS answer, and showFullAd counts with LOCAL_AD_COUNT.
 */
object EngineConstant {
    /** Base URL of the ad-settings server (CMS); the system property adengine.cms.url points it elsewhere. */
    val CMS_URL: String = System.getProperty("adengine.cms.url", "http://localhost:8089/")
    const val CMS_TOKEN = "fileexplorer.filemanager"
    const val CMS_VERSION = "1"

    const val ADMOB = "Admob"
    const val GREEDY = "Greedy"
    const val METAAD = "Meta"
    const val UNITY = "Unity"
    const val INMOBI = "InMobi"

    /** Empty until the CMS answers, so showFullAd shows nothing before then. */
    var AD_TYPE = ""
    var INTERSTIAL_AD_ID: String? = null
    var BANNER_AD_ID: String? = null
    var REWARDED_AD_ID: String? = null
    var NATIVE_AD_ID: String? = null
    var INTERSTIAL_COUNT = 3
    var REWARDED_COUNT = 3
    var TEST_MODE = false
    var LOCAL_AD_COUNT = 0

    // The app's ids in each ad network.
    const val APP_OPEN_AD_ID = "ca-app-pub-3940256099942544/9257395921"
    const val UNITY_APP_ID = "unity-game-id"
    const val INMOBI_APP_ID = "inmobi-account-id"
    const val GREEDY_APP_ID = "greedy-app-id"

    var fullAdLoaded = false
    var onAdClosed = false
    var hasNotificationPermissionGranted = false

    /** Counts one more call of showFullAd. */
    fun adCountLocal() {
        LOCAL_AD_COUNT++
    }
}
