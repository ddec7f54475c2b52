// Stand-in for GreedyGame SDK X's GGInterstitialAd: loadAd makes the ad loaded and reports it on the main
// thread; show shows a loaded ad once (opened, then closed) or reports a show failure when none is loaded.
package com.greedygame.core.interstitial.general;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GGInterstitialAd {
    private final String unitId;
    private GGInterstitialEventsListener listener;
    private boolean loaded;

    public GGInterstitialAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void setListener(GGInterstitialEventsListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!loaded) {
                listener.onAdShowFailed();
                return;
            }
            loaded = false;
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
