package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Play Billing's BillingClient (4.x). It plays the store on this device: a catalogue
 * with the app's product and its price, and the purchases of the user's account, kept in a
 * preferences file of its own. It answers on the main thread, after the call, as the library does.
 * The account starts unpaid; a billing flow ends in a purchase only when completePurchase() is
 * called in the user's place, which only tests do.
 */
public class BillingClient {
    /** The products that the app lists in the store, with their prices. */
    private static final Map<String, String> CATALOGUE =
            Collections.singletonMap("filemanager.fileexplorer.manager_pro", "$2.99");
    private static BillingClient flowClient;
    private static String flowSku;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SharedPreferences purchases;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.purchases = context.getSharedPreferences("billing_purchases", Context.MODE_PRIVATE);
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * The user pays for the product of the billing flow launched last: the purchase is owned,
     * not yet acknowledged, and reaches the PurchasesUpdatedListener of the client that launched it.
     */
    public static void completePurchase() {
        BillingClient client = flowClient;
        if (client == null) return;
        flowClient = null;
        String token = UUID.randomUUID().toString();
        client.purchases.edit().putString(flowSku, token).putBoolean(token, false).apply();
        List<Purchase> bought = Collections.singletonList(new Purchase(flowSku, token, false));
        client.main.post(() -> client.listener.onPurchasesUpdated(result(BillingResponseCode.OK), bought));
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "Billing response " + code);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener answer) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (SkuType.INAPP.equals(params.getSkuType()) && CATALOGUE.containsKey(sku)) {
                found.add(new SkuDetails(sku, CATALOGUE.get(sku)));
            }
        }
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        main.post(() -> answer.onSkuDetailsResponse(result(code), ready ? found : null));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener answer) {
        List<Purchase> owned = new ArrayList<>();
        for (String sku : ready ? CATALOGUE.keySet() : Collections.<String>emptySet()) {
            String token = purchases.getString(sku, null);
            if (token != null) owned.add(new Purchase(sku, token, purchases.getBoolean(token, false)));
        }
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        main.post(() -> answer.onQueryPurchasesResponse(result(code), owned));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener answer) {
        String token = params.getPurchaseToken();
        int code = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : purchases.contains(token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        if (code == BillingResponseCode.OK) purchases.edit().putBoolean(token, true).apply();
        main.post(() -> answer.onAcknowledgePurchaseResponse(result(code)));
    }

    /**
     * Opens the store's purchase screen for the product; the user's payment arrives later
     * through the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        if (purchases.contains(sku)) return result(BillingResponseCode.ITEM_ALREADY_OWNED);
        flowClient = this;
        flowSku = sku;
        return result(BillingResponseCode.OK);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }
}
