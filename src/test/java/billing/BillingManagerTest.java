/*
 * Runs BillingManager against the BillingClient and checks what it reports through its
 * PurchaseCallback: the price of a listed product, a completed purchase, an already owned product,
 * and an error for an unknown product. Every callback appends one line to reports, so each test
 * compares the exact sequence of calls. connect drains the main looper before and after setup
 * because the answers arrive as posted work. tearDown resets the shared manager and clears the
 * cached subscription flag so no state carries over into the next test.
 */
package billing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.storage.StorageUtils;
import es.lorratec.file.manager.fileexplorer.billingv4.BillingException;
import premium.ProFragment;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private static final String PRO = "filemanager.fileexplorer.manager_pro";
    private final List<String> reports = new ArrayList<>();
    private List<SkuDetails> details;

    private final BillingManager.PurchaseCallback callback = new BillingManager.PurchaseCallback() {
        public void onPurchased(Purchase purchase) {
            reports.add("purchased " + purchase.getSkus().get(0));
        }

        // Keeps the details because buy builds its flow parameters from the first SkuDetails; only
        // the first price is reported.
        public void onSkuDetails(List<SkuDetails> skuDetails) {
            details = skuDetails;
            reports.add("price " + skuDetails.get(0).getPrice());
        }

        public void onAlreadyOwned() {
            reports.add("owned");
        }

        public void onError(BillingException e) {
            reports.add("error " + e.getClass().getSimpleName());
        }
    };

    private BillingManager connect(List<String> skus) {
        shadowOf(getMainLooper()).idle(); // the start-up billing check answers first
        // getInstance hands back a shared manager, which is why tearDown, and the second half of
        // the first test, call reset before connecting again.
        BillingManager manager = BillingManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setup(skus, callback);
        shadowOf(getMainLooper()).idle();
        return manager;
    }

    private void buy(BillingManager manager) {
        // A bare activity that is never created is enough to launch the flow from.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        manager.getClient().launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
        // Finishes the launched flow; the idle after it delivers the purchase update to the
        // manager.
        BillingClient.completePurchase();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        BillingManager.reset();
        // The cached flag is static, so it is cleared by hand for the next test.
        StorageUtils.cachedFlag = null;
    }

    @Test
    public void listsThePriceAcknowledgesAPurchaseAndThenFindsItOwned() {
        BillingManager manager = connect(ProFragment.ProConstants.SKUS);
        buy(manager);
        // The price comes first, from setup's product query, then the purchase.
        assertEquals(Arrays.asList("price $2.99", "purchased " + PRO), reports);

        // After a reset, a fresh connect must find the bought product, so the second sequence ends
        // with owned instead of a new purchase.
        BillingManager.reset();
        reports.clear();
        connect(ProFragment.ProConstants.SKUS);
        assertEquals(Arrays.asList("price $2.99", "owned"), reports);
    }

    @Test
    public void reportsAProductThatTheStoreDoesNotList() {
        connect(Collections.singletonList("no.such.product"));
        assertEquals(Collections.singletonList("error QuerySkuDetailException"), reports);
    }

    @Test
    public void startUpCheckStoresWhatTheStoreAnswersAndKeepsItMeanwhile() {
        buy(connect(ProFragment.ProConstants.SKUS));
        assertFalse(StorageUtils.getCachedFlag()); // unpaid until the store's answer is stored

        // The first call only starts the store query; its answer is stored once the looper is
        // drained.
        BillingManager.isUserSubscribed(PRO);
        shadowOf(getMainLooper()).idle();
        assertTrue(StorageUtils.getCachedFlag());
        assertTrue(BillingManager.isUserSubscribed(PRO)); // before the next answer comes in
    }
}
