// Stand-in for Meta Audience Network's AudienceNetworkAds: initialisation only marks the SDK ready.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
