/*
 * Loads and shows the engine's ads from a plain AppCompatActivity and checks what each one leaves
 * behind. The native-ad test waits with one idle for both loads, then reads the headline,
 * call-to-action, icon and body views of the two returned ad views. The rewarded test loads the
 * AdMob, InMobi and Unity ads, shows each one, and checks the lines each path prints to standard
 * output. Standard output is captured only for the duration of those calls and restored in
 * finally.
 */
package com.renmerel.adengine

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renmerel.adengine.admobpack.AdmobNativeAd
import com.renmerel.adengine.admobpack.AdmobNativeSmallAd
import com.renmerel.adengine.admobpack.AdmobRewardedAd
import com.renmerel.adengine.inmobipack.InMobiRewardedAds
import com.renmerel.adengine.unitypack.UnityRewardedAds
import com.renmerel.adengine.utils.EngineConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** The engine's ads that the app does not call yet: each works when called. */
@RunWith(RobolectricTestRunner::class)
class AdEngineAdsTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // setup takes the activity through create, start and resume, so the loaders receive a live
        // activity.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun nativeAdsFillTheirViewsWithTheLoadedAd() {
        val large = AdmobNativeAd.loadAdMobNativeAD(activity)
        val small = AdmobNativeSmallAd.loadAdMobNativeAD(activity)
        idle()

        // Both sizes must fill the same views the same way: the test headline, the button text,
        // and a hidden icon.
        for (view in listOf(large, small)) {
            assertEquals("Test ad", (view.headlineView as TextView).text.toString())
            assertEquals("Open", (view.callToActionView as TextView).text.toString())
            assertEquals(View.GONE, view.iconView.visibility)
        }
        // Only the large view's body is checked; INVISIBLE keeps its space, unlike GONE.
        assertEquals(View.INVISIBLE, large.bodyView.visibility)
    }

    @Test
    fun rewardedAdsOfAdmobInMobiAndUnityPlayToTheEnd() {
        // No settings are loaded in this test, so the rewarded id is set by hand before Unity
        // loads.
        EngineConstant.REWARDED_AD_ID = "Rewarded_Android"
        val out = ByteArrayOutputStream()
        val console = System.out
        // Autoflush is on, so every println reaches the buffer before it is read.
        System.setOut(PrintStream(out, true))
        try {
            AdmobRewardedAd.loadAdmobRewardedAd(activity)
            InMobiRewardedAds.inMobiRewardedAd(activity)
            UnityRewardedAds.loadUnityRewardedAd(activity)
            idle()
            AdmobRewardedAd.showRewardedAd(activity)
            InMobiRewardedAds.showInMobiRewardedad()
            UnityRewardedAds.showUnityRewardedAd(activity)
            idle()
        } finally {
            // Restoring in finally keeps later tests printing to the console even when a call
            // throws.
            System.setOut(console)
        }

        val log = out.toString()
        // Passing log as the message prints the whole capture when an expected line is missing.
        assertTrue(log, log.contains("cviengine.AdmobRewardedAd.showRewardedAd"))
        assertTrue(log, log.contains("cviengine.inMobiRewardedAd.onAdDismissed"))
        assertTrue(log, log.contains("cviengine.UnityRewardedAds.onUnityAdsShowComplete"))
    }
}
