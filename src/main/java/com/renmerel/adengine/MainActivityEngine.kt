/*
 * Chooses one ad network from a CMS answer and sends later banner and full-screen ad requests to
 * that network's classes. loadAdsProvider fetches the configuration with Retrofit, writes AD_TYPE,
 * unit IDs and counts into the shared mutable fields of EngineConstant, and starts preloading that
 * network's interstitial. showBannerAd and showFullAd only read AD_TYPE and the counts, so calls
 * made before the response arrives use whatever those fields already held. getFCMToken separately
 * obtains the Firebase Messaging token and posts it to the CMS, and the activity itself adds
 * nothing to the base onCreate.
 */
package com.renmerel.adengine

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity

import com.renmerel.adengine.admobpack.AdmobBannerAd
import com.renmerel.adengine.admobpack.AdmobInterstitialAd
import com.renmerel.adengine.fetchdatfromcms.apis.ServerApiClient
import com.renmerel.adengine.fetchdatfromcms.modal.AdsApiModal
import com.renmerel.adengine.fetchdatfromcms.modal.TokenModel
import com.renmerel.adengine.greedypack.GreedyInterstialAd
import com.renmerel.adengine.inmobipack.InMobiBannerAd
import com.renmerel.adengine.inmobipack.InMobiInterstialAd
import com.renmerel.adengine.listeners.OnAdShownListener
import com.renmerel.adengine.metapack.MetaBannerAds
import com.renmerel.adengine.metapack.MetainterstialAds
import com.renmerel.adengine.unitypack.UnityBannerAds
import com.renmerel.adengine.unitypack.UnityInterstitialAds
import com.renmerel.adengine.utils.EngineConstant
import com.renmerel.adengine.utils.EngineConstant.ADMOB
import com.renmerel.adengine.utils.EngineConstant.AD_TYPE
import com.renmerel.adengine.utils.EngineConstant.BANNER_AD_ID
import com.renmerel.adengine.utils.EngineConstant.GREEDY
import com.renmerel.adengine.utils.EngineConstant.INMOBI
import com.renmerel.adengine.utils.EngineConstant.INTERSTIAL_AD_ID
import com.renmerel.adengine.utils.EngineConstant.INTERSTIAL_COUNT
import com.renmerel.adengine.utils.EngineConstant.LOCAL_AD_COUNT
import com.renmerel.adengine.utils.EngineConstant.METAAD
import com.renmerel.adengine.utils.EngineConstant.NATIVE_AD_ID
import com.renmerel.adengine.utils.EngineConstant.REWARDED_AD_ID
import com.renmerel.adengine.utils.EngineConstant.REWARDED_COUNT
import com.renmerel.adengine.utils.EngineConstant.TEST_MODE
import com.renmerel.adengine.utils.EngineConstant.UNITY
import com.renmerel.adengine.utils.EngineConstant.adCountLocal
import com.google.android.gms.ads.AdView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivityEngine : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    /**
     * All entry points live here and take the Activity as an argument; the companion keeps no
     * fields of its own, so every piece of state sits in EngineConstant.
     */
    companion object {

        fun getFCMToken() {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(
                OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("FCM Token", "Fetching FCM token failed", task.exception)
                        // Returning from the lambda only ends this listener, so a failed token
                        // fetch sends nothing to the CMS.
                        return@OnCompleteListener
                    }
                    // Get new FCM registration token
                    val token = task.result
                    println("adsdk.MainActivity.getFCMToken $token")
                    // String concatenation turns a null result into the text "null", which would
                    // then be sent as the token.
                    ServerApiClient.serverApi.sendTokenToCMS("" + token, EngineConstant.CMS_TOKEN)
                        .enqueue(object : Callback<TokenModel> {
                            // The body is only printed and nothing from the CMS reply is stored; a
                            // non-success status gives a null body that prints as "null".
                            override fun onResponse(call: Call<TokenModel>, response: Response<TokenModel>) {
                                println("adsdk.MainActivity.onResponse " + response.body())
                            }

                            // Network or conversion failures end here with only the message
                            // printed and no retry.
                            override fun onFailure(call: Call<TokenModel>, t: Throwable) {
                                println("adsdk.MainActivity.onFailure  " + t.message)
                            }
                        })

                }
            )

        }

        /**
         * This returns at once and the fields change later inside onResponse, so the show
         * functions keep using the previous provider until the reply arrives.
         */
        fun loadAdsProvider(activity: Activity) {
            ServerApiClient.serverAdApi.getAdResult(EngineConstant.CMS_TOKEN, EngineConstant.CMS_VERSION)
                .enqueue(object : Callback<AdsApiModal> {
                    override fun onResponse(call: Call<AdsApiModal>, response: Response<AdsApiModal>) {
                        println("adsdk.MainActivityEngine.onResponse body " + response.body())


                        // The first non-null section decides the provider, in this order: admob,
                        // greedy, meta, unity. Any other answer selects INMOBI even when no inMobi
                        // section exists, and the IDs and counts then stay unchanged. An error
                        // answer (a null response.body()) changes nothing. A missing count keeps
                        // the count it had.
                        if (response.body()?.admob != null) {

                            AD_TYPE = ADMOB

                            response.body()?.admob?.let {
                                INTERSTIAL_AD_ID = it.interstitial
                                BANNER_AD_ID = it.banner
                                NATIVE_AD_ID = it.Native
                                REWARDED_AD_ID = it.Rewarded
                                INTERSTIAL_COUNT = it.interstitial_Count?.toInt() ?: INTERSTIAL_COUNT
                            }


                            // Called after the fields above are written, so anything it reads from
                            // EngineConstant already sees this reply's values.
                            AdmobInterstitialAd.loadAdmobFullAD(activity)
                            println("adsdk.MainActivityEngine.onResponse $BANNER_AD_ID")
                        } else if (response.body()?.greedy != null) {

                            // Greedy writes no IDs or counts, so those keep the values from an
                            // earlier reply or their initial ones.
                            AD_TYPE = GREEDY

                            GreedyInterstialAd.loadGreedyFullAd(activity)
                        } else if (response.body()?.meta != null) {

                            AD_TYPE = METAAD

                            response.body()?.meta?.let {
                                INTERSTIAL_AD_ID = it.interstitial
                                REWARDED_AD_ID = it.rewarded
                                BANNER_AD_ID = it.banner
                                NATIVE_AD_ID = it.native
                                INTERSTIAL_COUNT = it.interstitial_Count?.toInt() ?: INTERSTIAL_COUNT
                                REWARDED_COUNT = it.rewarded_Count?.toInt() ?: REWARDED_COUNT

                            }

                            // The Meta preload starts 4000 ms later on the main thread and holds a
                            // reference to activity until then; a showFullAd call inside that
                            // window takes the Meta path before the load has begun.
                            Handler(Looper.getMainLooper()).postDelayed({
                                MetainterstialAds.loadMetaInterstialAd(activity)

                            }, 4000)


                        } else if (response.body()?.unity != null) {
                            AD_TYPE = UNITY

                            response.body()?.unity?.let {
                                INTERSTIAL_AD_ID = it.interstitial
                                BANNER_AD_ID = it.banner
                                INTERSTIAL_COUNT = it.interstitial_Count?.toInt() ?: INTERSTIAL_COUNT

                                // String.toBoolean is true only for "true" in any letter case, so
                                // "TRUE" turns test mode on while "yes" or "1" turns it off.
                                TEST_MODE = it.test_Mode?.toBoolean() ?: TEST_MODE

                            }
                            UnityInterstitialAds.loadUnityFullAd(activity)

                        } else if (response.body() != null) {

                            AD_TYPE = INMOBI
                            response.body()?.inMobi?.let {
                                INTERSTIAL_AD_ID = it.interstitial
                                REWARDED_AD_ID = it.rewarded
                                BANNER_AD_ID = it.banner
                                INTERSTIAL_COUNT = it.interstitial_Count?.toInt() ?: INTERSTIAL_COUNT
                                REWARDED_COUNT = it.rewarded_Count?.toInt() ?: REWARDED_COUNT
                            }


                            // The InMobi preload runs in that case as well.
                            InMobiInterstialAd.inMobiFullAd(activity)
                        }

                    }

                    // A failed request leaves AD_TYPE, the IDs and the counts exactly as they
                    // were.
                    override fun onFailure(call: Call<AdsApiModal>, t: Throwable) {
                        println("adsdk.MainActivityEngine.onFailure " + t.message)
                    }
                })

        }

        /**
         * Returns the view made by the chosen network's banner function; placing it in a layout is
         * left to the caller.
         */
        fun showBannerAd(activity: Activity): View {

            return when (AD_TYPE) {
                ADMOB -> {
                    AdmobBannerAd.showBanner(activity) as AdView
                }
                METAAD -> {
                    MetaBannerAds.loadMetaBannerAd(activity)
                }
                UNITY -> {
                    UnityBannerAds.unityBannerAds(activity)
                }
                INMOBI -> {
                    var params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(300, 50)
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    InMobiBannerAd.inMobiBannerAd(activity)


                }
                else -> {
                    // GREEDY has no banner branch, so it lands here along with any other AD_TYPE
                    // value and gets the AdMob banner.
                    AdmobBannerAd.showBanner(activity) as AdView
                }
            }
        }

        /**
         * adCountLocal runs before the check, so each branch compares LOCAL_AD_COUNT as that call
         * leaves it. An interstitial is shown only when that count equals INTERSTIAL_COUNT
         * exactly; otherwise toLaunchPageInAfterAd is called at once so the caller moves on
         * without an ad. With INTERSTIAL_COUNT 3, a count of 2 skips, 3 shows, and 4 skips again
         * because the test is equality, not "at least".
         */
        fun showFullAd(activity: Activity, onAdShownListener: OnAdShownListener) {

            adCountLocal()
            println("adsdk.MainActivityEngine.showFullAd $LOCAL_AD_COUNT // $AD_TYPE")

            when (AD_TYPE) {
                ADMOB -> {
                    if (LOCAL_AD_COUNT == INTERSTIAL_COUNT) {

                        // AdMob and Unity receive the activity; the Meta, InMobi and Greedy show
                        // calls get only the listener.
                        AdmobInterstitialAd.showInterstialADmobAd(activity, onAdShownListener)

                    } else {

                        onAdShownListener.toLaunchPageInAfterAd()

                    }


                }
                METAAD -> {
                    if (LOCAL_AD_COUNT == INTERSTIAL_COUNT) {

                        MetainterstialAds.showMetaInterstialAd(onAdShownListener)
                    } else {

                        onAdShownListener.toLaunchPageInAfterAd()
                    }


                }
                INMOBI -> {
                    if (LOCAL_AD_COUNT == INTERSTIAL_COUNT) {

                        InMobiInterstialAd.showInMobi(onAdShownListener)
                    } else {
                        onAdShownListener.toLaunchPageInAfterAd()
                    }

                }
                UNITY -> {
                    if (LOCAL_AD_COUNT == INTERSTIAL_COUNT) {
                        UnityInterstitialAds.showUnityInterstialAd(activity, onAdShownListener)
                    } else {
                        onAdShownListener.toLaunchPageInAfterAd()

                    }

                }
                GREEDY -> {

                    if (LOCAL_AD_COUNT == INTERSTIAL_COUNT) {

                        GreedyInterstialAd.showGreedyInterstialFullAd(onAdShownListener)

                    } else {
                        onAdShownListener.toLaunchPageInAfterAd()
                    }

                }
                else -> {
                    // Any AD_TYPE outside the five known values shows nothing and continues
                    // straight away, unlike showBannerAd, which falls back to AdMob.
                    onAdShownListener.toLaunchPageInAfterAd()
                }

            }
        }
    }
}
