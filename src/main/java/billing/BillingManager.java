/*
 * Wraps one process-wide BillingClient for one-time in-app products. getInstance builds the client
 * once, with a static purchase-update listener. setup connects, and once the connection reports OK
 * it queries product details and existing purchases. Results pass through static handlers to
 * whichever PurchaseCallback was registered last, so every instance shares the client and the
 * callback. Unacknowledged purchases are acknowledged before the callback hears of them.
 * isUserSubscribed answers from the stored IS_PREMIUM preference while an async query refreshes
 * it. reset clears the client and the instance so that the next getInstance builds afresh.
 */
package billing;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import es.lorratec.file.manager.fileexplorer.billingv4.BillingException;
import es.lorratec.file.manager.fileexplorer.billingv4.BillingSetupFailed;
import es.lorratec.file.manager.fileexplorer.billingv4.PurchaseNotAcknowledged;
import es.lorratec.file.manager.fileexplorer.billingv4.QuerySkuDetailException;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import app.storage.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    /**
     * Created lazily by getInstance through create, and cleared by reset.
     */
    private static BillingManager instance;
    /**
     * Used by every static handler; it is null before the first getInstance and after reset.
     */
    private static BillingClient billingClient;
    /**
     * Registered with every client that create builds, so results of a launched purchase flow
     * reach handlePurchase.
     */
    private static PurchaseUpdateListener defaultListener = new PurchaseUpdateListener();
    /**
     * The callback from the most recent setup; each handler checks it for null before calling it,
     * and a later setup replaces it.
     */
    private static PurchaseCallback listener;
    /**
     * Product ids passed to querySkuDetails; the list stays empty until setup stores the caller's
     * list.
     */
    private List<String> skus = new ArrayList<>();
    /**
     * Reused across reconnects, because its disconnect handler calls startConnection with itself.
     */
    private BillingSetupListener setupListener = new BillingSetupListener();

    private BillingManager() {
    }

    /**
     * Acknowledges by purchase token. The client answers asynchronously, and only then does
     * onAcknowledged choose between onPurchased and onError.
     */
    private static void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params, (billingResult) -> {
            onAcknowledged(purchase, billingResult);
        });
    }

    private static void notifyPurchased(Purchase purchase) {
        if (listener != null) listener.onPurchased(purchase);
    }

    /**
     * Builds the client with pending purchases enabled and the given listener, then stores and
     * returns a new instance. It does not connect; startConnection does that.
     */
    private static BillingManager create(Context context, PurchasesUpdatedListener updateListener) {
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(updateListener)
                .build();
        return instance = new BillingManager();
    }

    /**
     * Synchronized, so two concurrent first calls cannot both build a client. Later calls return
     * the stored instance and ignore the context.
     */
    public static synchronized BillingManager getInstance(Context context) {
        return instance == null ? create(context, defaultListener) : instance;
    }

    /**
     * Routes each purchase by state. A PURCHASED purchase that is not yet acknowledged is
     * acknowledged, and onPurchased follows after that. An acknowledged one triggers
     * onAlreadyOwned. PENDING and every other state are only logged.
     */
    private static void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase);
            } else {
                if (listener != null) listener.onAlreadyOwned();
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log.d("Billing-app", "handleAlreadySubscribed: PENDING");
        } else {
            Log.d("Billing-app", "handleAlreadySubscribed: not purchased");
        }
    }

    private static boolean isPurchased(Purchase purchase) {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /**
     * Queries INAPP purchases only when a client exists, is ready and productId is non-empty;
     * productId must be non-null because isEmpty is called on it. The returned default,
     * premium[0], is still false unless the query callback has already run.
     */
    public static synchronized boolean isUserSubscribed(String productId) {
        boolean[] premium = {false};
        if (billingClient != null && !productId.isEmpty() && billingClient.isReady()) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, list) -> {
                checkSubscriptions(productId, premium, billingResult, list);
            });
        }
        // The query answers later and stores IS_PREMIUM itself; until then the stored answer stands.
        return AppConfig.getPreferences().getBoolean("IS_PREMIUM", premium[0]);
    }

    /**
     * Only an OK acknowledgment reports success. Any other code reaches onError as
     * PurchaseNotAcknowledged carrying that code, and is logged to Crashlytics with its debug
     * message.
     */
    private static void onAcknowledged(Purchase purchase, BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            notifyPurchased(purchase);
        } else {
            if (listener != null)
                listener.onError(new PurchaseNotAcknowledged(billingResult.getResponseCode()));
            FirebaseCrashlytics.getInstance().log("acknowledgePurchaseResponseListener: 'response code: ' " + billingResult.getResponseCode() + "and message: " + billingResult.getDebugMessage());
        }
    }

    /**
     * billingResult is never consulted; only the list decides. Each PURCHASED purchase whose skus
     * include productId sets IS_PREMIUM to true. A null or empty list writes premium[0], which is
     * false at that point. A non-empty list with no match leaves the stored value unchanged.
     * cachedFlag is cleared in every case.
     */
    private static void checkSubscriptions(String productId, boolean[] premium, BillingResult billingResult, List list) {
        if (list != null && list.size() > 0) {
            for (Purchase purchase : (List<Purchase>) list) {
                if (isPurchased(purchase) && purchase.getSkus().contains(productId)) {
                    premium[0] = true;
                    AppConfig.preferences.putBoolean("IS_PREMIUM", true);
                    Log.d("asdkf", "isUserSubscribed: ");
                }
            }
        } else {
            AppConfig.preferences.putBoolean("IS_PREMIUM", premium[0]);
        }
        StorageUtils.cachedFlag = null;

    }

    /**
     * Passes every returned purchase to handlePurchase. A null or empty list does nothing, so no
     * callback fires when nothing is owned.
     */
    private static void handleInAppPurchases(BillingResult billingResult, List list) {
        if (list != null && list.size() > 0) {
            for (Purchase purchase : (List<Purchase>) list) {
                handlePurchase(purchase);
            }
        }

    }

    /**
     * A non-empty detail list goes to onSkuDetails, so receivers can read element 0. A null or
     * empty list becomes a QuerySkuDetailException.
     */
    private static void handleSkuDetails(BillingResult billingResult, List list) {
        if (list != null && !list.isEmpty()) {
            if (listener != null) listener.onSkuDetails(list);
        } else {
            if (listener != null) listener.onError(new QuerySkuDetailException());
        }
    }

    private void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, list) -> {
            handleInAppPurchases(billingResult, list);
        });
    }

    private void querySkuDetails(String type, List<String> skuList) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(type)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, list) -> {
            handleSkuDetails(billingResult, list);
        });
    }

    /**
     * Drops the client reference and the instance without ending the connection. The registered
     * callback and the static listener stay in place.
     */
    public static void reset() {
        billingClient = null;
        instance = null;
    }

    /**
     * When the client is not ready, this connects and leaves both queries to the callback's OK
     * branch. When it is already ready, it runs both queries at once, product details first.
     */
    public void startConnection(BillingClientStateListener callback) {
        if (!billingClient.isReady()) {
            billingClient.startConnection(callback);
        } else {
            querySkuDetails(BillingClient.SkuType.INAPP, skus);
            queryPurchases();
        }
    }

    public void setup(List<String> ids, PurchaseCallback callback) {
        startConnection(setupListener);
        listener = callback;
        skus = ids;
    }

    public BillingClient getClient() {
        return billingClient;
    }

    /**
     * Receives the results of purchase flows. Only an OK response with a non-null list is handled,
     * so cancelled or failed flows produce no callback.
     */
    private static class PurchaseUpdateListener implements PurchasesUpdatedListener {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (list != null)
                    for (Purchase purchase : list) {
                        handlePurchase(purchase);
                    }
            }
        }
    }

    /**
     * An inner, non-static class so that it can read this instance's skus. On OK it runs both
     * queries; on any other code it reports BillingSetupFailed carrying that code.
     */
    private class BillingSetupListener implements BillingClientStateListener {

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                querySkuDetails(BillingClient.SkuType.INAPP, skus);
                queryPurchases();
            } else {
                if (listener != null)
                    listener.onError(new BillingSetupFailed(billingResult.getResponseCode()));
            }

        }

        @Override
        public void onBillingServiceDisconnected() {
            // Reconnects at once with this same listener, so a successful reconnect runs both
            // queries again.
            startConnection(setupListener);
        }
    }

    /**
     * onSkuDetails always gets a non-empty list. onError receives BillingSetupFailed,
     * PurchaseNotAcknowledged or QuerySkuDetailException.
     */
    public interface PurchaseCallback {
        void onPurchased(Purchase purchase);

        void onSkuDetails(List<SkuDetails> skuDetails);

        void onAlreadyOwned();

        void onError(BillingException e);
    }
}
