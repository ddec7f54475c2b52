/*
 * Creates interstitial and rewarded SCAR loaders for an ad request. Each loader gets the AdSignal
 * kept in a private AdStore under the request's placement id, and its load is started from a
 * Runnable passed to k_2.a. Once loading succeeds, the loader is recorded in b under that
 * placement id. The constructor gives the same AdStore to the AdStoreMap it assigns to a, so both
 * work on one store.
 */
package ads.scar;

import adunits.ScarInterstitialAd;
import adunits.ScarRewardedAd;

import android.content.Context;

import admap.AdStoreMap;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;

import adrequest.AdLoadCallback;
import adrequest.AdRequest;

import adstore.AdStore;

import signals.AdSignal;

public class ScarLoadingAdapter extends j_2 {
    /**
     * Keyed by placement id; c and e read the signal for a request from here.
     */
    private AdStore<AdSignal> adStore = new AdStore<>();
    public ScarLoadingAdapter(d_2<l_2> factory) {
        super(factory);
        a = new AdStoreMap(adStore);
    }

    // Loads on the UI thread and keeps the ad under its placement id once it has loaded.
    @Override
    public void c(final Context context,
                  final AdRequest request,
                  final g_2 listener) {
        final ScarInterstitialAd interstitialLoader = new ScarInterstitialAd(context,
                adStore.get(request.getPlacementId()), request, d, listener);

        k_2.a(new Runnable() {

            @Override
            public void run() {
                interstitialLoader.loadAd(new AdLoadCallback() {

                    @Override
                    public void onAdLoaded() {
                        // Runs only on a successful load, so a failed load leaves b without an
                        // entry for this placement id.
                        b.put(request.getPlacementId(), interstitialLoader);
                    }
                });
            }
        });
    }

    /**
     * Same flow as c, for a rewarded ad with an h_2 listener.
     */
    @Override
    public void e(final Context context,
                  final AdRequest request,
                  final h_2 listener) {
        final ScarRewardedAd rewardedLoader = new ScarRewardedAd(context,
                adStore.get(request.getPlacementId()), request, d, listener);

        k_2.a(new Runnable() {

            @Override
            public void run() {
                rewardedLoader.loadAd(new AdLoadCallback() {

                    @Override
                    public void onAdLoaded() {
                        b.put(request.getPlacementId(), rewardedLoader);
                    }
                });
            }
        });
    }
}
