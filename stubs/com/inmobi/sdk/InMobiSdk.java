// Stand-in for the InMobi SDK's InMobiSdk: initialisation keeps the account id and consent and reports
// success on the main thread.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class InMobiSdk {
    private static String accountId;
    private static JSONObject consent;

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        InMobiSdk.accountId = accountId;
        InMobiSdk.consent = consent;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(null));
    }
}
