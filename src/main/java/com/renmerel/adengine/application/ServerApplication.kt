/*
 * Prepares the process at startup by installing multidex, registering itself for activity
 * lifecycle callbacks, initializing Firebase and the ad SDKs, and starting an app-open ad load
 * through AppOpenAdManager. It also counts how many activities are started. When that count goes
 * from zero to one, meaning the app has come to the foreground, it asks AppOpenAdManager to show
 * the ad on that activity. The counter is shared by onActivityStarted and onActivityStopped, so it
 * stays correct only while every start is paired with a stop.
 */
package com.renmerel.adengine.application

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.webkit.WebView

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.renmerel.adengine.admobpack.AppOpenAdManager
import com.renmerel.adengine.utils.EngineConstant
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.greedygame.core.AppConfig
import com.greedygame.core.GreedyGameAds
import com.inmobi.sdk.InMobiSdk
import com.unity3d.ads.UnityAds

import org.json.JSONException
import org.json.JSONObject

open class ServerApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks {

    private var currentActivity: Activity? = null
    /**
     * Number of activities between onStart and onStop; zero means the app is in the background.
     */
    private var startedActivities = 0

    /**
     * Told when the app-open ad is done with: closed, failed to show, or not available yet.
     */
    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so secondary dex classes are loadable by the
        // time onCreate runs.
        MultiDex.install(this)
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(this)
        FirebaseApp.initializeApp(this)

        // Each extra process needs its own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // setDataDirectorySuffix must be called before any WebView is used in the process,
            // which is why it sits here at startup; the main process's name equals packageName and
            // keeps the default directory.
            val processName = getProcessName()
            if (packageName != processName) WebView.setDataDirectorySuffix(
                processName
            )
        }

        // The empty completion callback means the initialization result is never looked at.
        MobileAds.initialize(
            this
        ) {}
        AudienceNetworkAds.initialize(this);

        AdSettings.setTestMode(true);
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
        System.out.println("cviengine.ServerApplication.onCreate ${EngineConstant.TEST_MODE}")
        UnityAds.initialize(this, EngineConstant.UNITY_APP_ID, EngineConstant.TEST_MODE)

        // A JSONException from put is only printed, so InMobiSdk.init still runs with whatever
        // keys were added before it.
        val consent = JSONObject()

        try {
            consent.put("gdpr_consent_available", true)
            consent.put("gdpr", "0")
            consent.put("gdpr_consent", "<< consent in IAB format >> ")
        } catch (e: JSONException) {
            e.printStackTrace()

        }

        InMobiSdk.init(this, EngineConstant.INMOBI_APP_ID, consent) {
        }

        val appConfig: AppConfig = AppConfig.Builder(this)
            .withAppId(EngineConstant.GREEDY_APP_ID)
            .build()
        GreedyGameAds.initWith(appConfig, null)
        // Starts loading the ad early, ahead of the first onActivityStarted call that asks to show
        // it.
        AppOpenAdManager.loadAd(this)
    }

    /** The first activity to start while none is started brings the app to the foreground. */
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        // The post-increment compares the old count: at 0 the ad is requested and the count
        // becomes 1. Switching activities starts the new one before the old one stops, so the
        // count goes 1, 2, 1 and never shows an ad. The completion listener does nothing.
        if (startedActivities++ == 0) AppOpenAdManager.showAdIfAvailable(activity, object : OnShowAdCompleteListener {
            override fun onShowAdComplete() {}
        })
    }

    override fun onActivityStopped(activity: Activity) {
        // Mirrors the increment in onActivityStarted; reaching 0 is what lets the next start show
        // an ad.
        startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

}
