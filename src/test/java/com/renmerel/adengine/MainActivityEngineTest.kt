/*
 * Exercises MainActivityEngine against a local CmsServer bound to the port of
 * EngineConstant.CMS_URL, which serves a settings file chosen per test. loadAdsProvider fetches
 * those settings off the main thread and fills the static EngineConstant fields (provider type, ad
 * ids, interstitial count), after which the provider's interstitial is preloaded. waitFor polls a
 * condition while draining the main looper, because answers come back on other threads. showFullAd
 * counts calls in LOCAL_AD_COUNT and either runs the listener at once or shows an interstitial
 * that runs it when the ad ends. setUp resets the static fields and cached interstitials because
 * they outlive each test.
 */
package com.renmerel.adengine

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import cms.CmsServer
import com.google.android.gms.ads.AdView
import com.google.firebase.messaging.FirebaseMessaging
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.InMobiInterstitial
import com.renmerel.adengine.admobpack.AdmobInterstitialAd
import com.renmerel.adengine.inmobipack.InMobiInterstialAd
import com.renmerel.adengine.listeners.OnAdShownListener
import com.renmerel.adengine.utils.EngineConstant
import com.sun.net.httpserver.HttpServer
import com.unity3d.services.banners.BannerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URL
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The ad engine's jobs against the ad-settings server replacement, which serves each test's settings. */
@RunWith(RobolectricTestRunner::class)
class MainActivityEngineTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: CmsServer
    private lateinit var activity: Activity
    /**
     * Counts how often the engine let the caller go on; tests compare it with the number of
     * showFullAd calls.
     */
    private var continued = 0
    private val listener = object : OnAdShownListener {
        override fun toLaunchPageInAfterAd() {
            continued++
        }
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // An empty AD_TYPE marks settings as not loaded yet, which loadProvider waits on, so it is
        // reset before every load.
        EngineConstant.AD_TYPE = ""
        EngineConstant.INTERSTIAL_AD_ID = null
        // Starting at 3 means the shipped-settings test passes only if the served count is 3, and
        // the no-count test checks that 3 is kept.
        EngineConstant.INTERSTIAL_COUNT = 3
        EngineConstant.LOCAL_AD_COUNT = 0
        AdmobInterstitialAd.mInterstitialAd = null
        // The InMobi interstitial is a static field reached by reflection, so set takes null as
        // its instance.
        InMobiInterstialAd::class.java.getField("minterstitialAd").set(null, null)
    }

    @After
    fun tearDown() {
        // Tests that never serve leave server uninitialised, so stop is guarded.
        if (::server.isInitialized) server.stop()
    }

    private fun serve(settings: URL) {
        // The port comes from CMS_URL, so the engine's own requests reach this server.
        server = CmsServer(URI(EngineConstant.CMS_URL).port, settings).apply { start() }
    }

    /** Serves these settings, then fetches them as the splash screen does. */
    private fun loadProvider(json: String) {
        // The JSON is written to a temporary file and served from its file URL.
        serve(folder.newFile().apply { writeText(json) }.toURI().toURL())
        MainActivityEngine.loadAdsProvider(activity)
        waitFor { EngineConstant.AD_TYPE != "" }
    }

    private fun loadShippedSettings() {
        serve(CmsServer::class.java.getResource("/cms/ads_settings.json")!!)
        MainActivityEngine.loadAdsProvider(activity)
        // Waits for the preloaded AdMob interstitial, which is ready later than AD_TYPE is set.
        waitFor { AdmobInterstitialAd.mInterstitialAd != null }
    }

    private fun waitFor(done: () -> Boolean) {
        // Ten-second limit; each round runs callbacks that background threads posted to the main
        // looper, then sleeps briefly so those threads can progress.
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * With no active network reported, the reload after a shown ad fails.
     */
    private fun goOffline() = shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    @Test
    fun loadAdsProviderSetsTheServedProviderIdsAndCountAndPreloadsItsInterstitial() {
        loadShippedSettings()

        assertEquals(EngineConstant.ADMOB, EngineConstant.AD_TYPE)
        assertEquals("ca-app-pub-3940256099942544/1033173712", EngineConstant.INTERSTIAL_AD_ID)
        assertEquals("ca-app-pub-3940256099942544/6300978111", EngineConstant.BANNER_AD_ID)
        assertEquals("ca-app-pub-3940256099942544/2247696110", EngineConstant.NATIVE_AD_ID)
        assertEquals("ca-app-pub-3940256099942544/5224354917", EngineConstant.REWARDED_AD_ID)
        assertEquals(3, EngineConstant.INTERSTIAL_COUNT)
    }

    @Test
    fun settingsWithoutACountKeepTheCountAndStillPreloadTheInterstitial() {
        loadProvider("""{"Admob": {"Interstitial": "admob-interstitial", "Banner": "admob-banner"}}""")

        waitFor { AdmobInterstitialAd.mInterstitialAd != null }
        assertEquals(3, EngineConstant.INTERSTIAL_COUNT)
    }

    @Test
    fun anErrorAnswerLeavesTheProviderAsItWas() {
        EngineConstant.AD_TYPE = EngineConstant.ADMOB
        val answered = CountDownLatch(1)
        // A server on the same port answers every request with 503 and no body; the latch shows
        // the request arrived.
        val down = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), URI(EngineConstant.CMS_URL).port), 0)
        down.createContext("/") { it.sendResponseHeaders(503, -1); it.close(); answered.countDown() }
        down.start()
        try {
            MainActivityEngine.loadAdsProvider(activity)
            assertTrue(answered.await(10, TimeUnit.SECONDS))
            // OkHttp names its thread after the request until the callback has returned.
            waitFor { Thread.getAllStackTraces().keys.none { it.name.startsWith("OkHttp http") } }
        } finally {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            down.stop(0)
        }

        // The provider set before the call must survive the error answer.
        assertEquals(EngineConstant.ADMOB, EngineConstant.AD_TYPE)
    }

    @Test
    fun getFCMTokenPostsTheTokenThatTheServerThenHolds() {
        serve(CmsServer::class.java.getResource("/cms/ads_settings.json")!!)

        MainActivityEngine.getFCMToken()

        // The token comes from FirebaseMessaging, and the server's record for CMS_TOKEN must come
        // to contain it.
        val token = FirebaseMessaging.getInstance().token.result
        waitFor { server.tokens(EngineConstant.CMS_TOKEN).contains(token) }
    }

    @Test
    fun showFullAdRunsTheListenerAtOnceBeforeTheNthCallShowsTheInterstitialOnItAndCountsAgainAfterTheAd() {
        loadShippedSettings()

        // With INTERSTIAL_COUNT at 3, calls one and two only count up and run the listener at
        // once.
        for (call in 1..2) {
            MainActivityEngine.showFullAd(activity, listener)
            assertEquals(call, continued)
            assertEquals(call, EngineConstant.LOCAL_AD_COUNT)
        }
        // The third call reaches the count, so the ad is shown and the listener waits for it to
        // close.
        MainActivityEngine.showFullAd(activity, listener)

        assertEquals("the third call waits for the ad", 2, continued)
        // idle lets the ad finish, which runs the listener, resets the count to 0 and preloads the
        // next ad.
        idle()
        assertEquals(3, continued)
        assertTrue("the next ad is loaded", AdmobInterstitialAd.mInterstitialAd != null)
        assertEquals(0, EngineConstant.LOCAL_AD_COUNT)
        // The count has started over, so the fourth call again goes on at once.
        MainActivityEngine.showFullAd(activity, listener)
        assertEquals(4, continued)
    }

    @Test
    fun inMobiShowsItsInterstitialAgainOnceItsCountComesRoundAgain() {
        loadProvider("""{"InMobi": {"Interstitial": "1700000000001", "Interstitial_Count": "2", "Rewarded": "1700000000002", "Rewarded_Count": "2", "Banner": "1700000000003"}}""")
        // Retrofit's thread sets AD_TYPE before it makes the interstitial, so it may not exist yet.
        waitFor { (InMobiInterstialAd::class.java.getField("minterstitialAd").get(null) as InMobiInterstitial?)?.isReady == true }

        // With a count of 2, the second call shows the ad and idle closes it; calls three and four
        // repeat the cycle, so the fourth waits until the next idle.
        repeat(2) { MainActivityEngine.showFullAd(activity, listener) }
        idle()
        repeat(2) { MainActivityEngine.showFullAd(activity, listener) }

        assertEquals("the fourth call waits for the ad", 3, continued)
        idle()
        assertEquals(4, continued)
    }

    @Test
    fun aFailedReloadAfterAnInMobiAdLetsTheCallerGoOnOnlyOnce() {
        loadProvider("""{"InMobi": {"Interstitial": "1700000000001", "Interstitial_Count": "1", "Rewarded": "1700000000002", "Rewarded_Count": "1", "Banner": "1700000000003"}}""")
        waitFor { (InMobiInterstialAd::class.java.getField("minterstitialAd").get(null) as InMobiInterstitial?)?.isReady == true }
        // Going offline after the ad is ready makes its reload fail, yet the listener must run
        // once, not once for the close and again for the failure.
        goOffline()

        MainActivityEngine.showFullAd(activity, listener)
        idle()

        assertEquals(1, continued)
    }

    @Test
    fun settingsWithNoProviderSectionFallBackToInMobiAndTheGateStillGoesOn() {
        // With empty settings, InMobi becomes the provider, and even the third call, which reaches
        // the kept count of 3, goes on at once.
        loadProvider("{}")

        repeat(3) { MainActivityEngine.showFullAd(activity, listener) }

        assertEquals(EngineConstant.INMOBI, EngineConstant.AD_TYPE)
        assertEquals(3, continued)
    }

    @Test
    fun aMetaInterstitialDueBeforeItsDelayedLoadLetsTheCallerGoOnAndLaterShows() {
        loadProvider("""{"Meta": {"Interstitial": "meta-interstitial", "Interstitial_Count": "1", "Rewarded": "meta-rewarded", "Rewarded_Count": "1", "Banner": "meta-banner", "Native": "meta-native"}}""")
        // The Meta load is delayed, visible as a main-looper task scheduled in the future.
        waitFor { shadowOf(Looper.getMainLooper()).nextScheduledTaskTime > Duration.ZERO }

        // With a count of 1 this call is due, but the ad has not loaded yet, so the caller goes
        // on.
        MainActivityEngine.showFullAd(activity, listener)
        assertEquals(1, continued)

        // Four seconds of looper time run the delayed load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // Now each call shows the ad: the listener waits while the ad shows and runs after idle,
        // twice in a row.
        for (shown in 2..3) {
            MainActivityEngine.showFullAd(activity, listener)
            assertEquals("the ad is showing", shown - 1, continued)
            idle()
            assertEquals(shown, continued)
        }
    }

    @Test
    fun aFailedReloadAfterAMetaAdLetsTheCallerGoOnOnlyOnce() {
        loadProvider("""{"Meta": {"Interstitial": "meta-interstitial", "Interstitial_Count": "1", "Rewarded": "meta-rewarded", "Rewarded_Count": "1", "Banner": "meta-banner", "Native": "meta-native"}}""")
        waitFor { shadowOf(Looper.getMainLooper()).nextScheduledTaskTime > Duration.ZERO }
        // The ad is loaded before going offline, so only the reload after showing can fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        goOffline()

        MainActivityEngine.showFullAd(activity, listener)
        idle()

        assertEquals(1, continued)
    }

    @Test
    fun showBannerAdReturnsTheServedProvidersBanner() {
        EngineConstant.BANNER_AD_ID = "banner-id"
        // Each provider key maps to the banner class the engine must return; GREEDY shares AdMob's
        // AdView.
        val banners = mapOf(
            EngineConstant.ADMOB to AdView::class.java,
            EngineConstant.GREEDY to AdView::class.java,
            EngineConstant.METAAD to com.facebook.ads.AdView::class.java,
            EngineConstant.UNITY to BannerView::class.java,
            EngineConstant.INMOBI to InMobiBanner::class.java
        )
        for ((provider, banner) in banners) {
            EngineConstant.AD_TYPE = provider
            assertEquals(banner, MainActivityEngine.showBannerAd(activity).javaClass)
        }
        // The AdMob banner must carry BANNER_AD_ID as its unit id.
        EngineConstant.AD_TYPE = EngineConstant.ADMOB
        assertEquals("banner-id", (MainActivityEngine.showBannerAd(activity) as AdView).adUnitId)
    }
}
