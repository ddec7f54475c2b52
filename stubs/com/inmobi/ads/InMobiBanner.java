// Stand-in for the InMobi SDK's InMobiBanner: load reports the ad fetched and loaded to its listener on the
// main thread.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

public class InMobiBanner extends RelativeLayout {
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onAdFetchSuccessful(this, new AdMetaInfo());
            listener.onAdLoadSucceeded(this, new AdMetaInfo());
        });
    }
}
