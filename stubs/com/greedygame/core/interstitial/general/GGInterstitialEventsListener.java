// Stand-in for GreedyGame SDK X's GGInterstitialEventsListener.
package com.greedygame.core.interstitial.general;

import com.greedygame.core.models.general.AdErrors;

public interface GGInterstitialEventsListener {
    void onAdClosed();

    void onAdLoadFailed(AdErrors error);

    void onAdLoaded();

    void onAdOpened();

    void onAdShowFailed();
}
