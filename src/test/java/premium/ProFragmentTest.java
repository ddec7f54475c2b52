/*
 * Runs the purchase path of InAppActivity through BillingManager and BillingClient. The activity
 * must list three features and show the price, with the cached premium flag false. A tap on the
 * price starts the flow and the test completes the purchase. The preference, the cached flag, the
 * button text and a sticky ProPurchasedEvent must then all show the purchase, and the confirm
 * dialog's positive button finishes the activity.
 */
package premium;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.storage.StorageUtils;
import billing.BillingManager;
import es.lorratec.file.manager.fileexplorer.proad.InAppActivity;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import fileexplorer.filemanager.R;
import hg.ProPurchasedEvent;

@RunWith(RobolectricTestRunner.class)
public class ProFragmentTest {

    @After
    public void tearDown() {
        // Both hold their state in static fields, which would otherwise carry the purchase into
        // the next test.
        BillingManager.reset();
        StorageUtils.cachedFlag = null;
    }

    @Test
    public void showsFeaturesAndPriceAndPaysThroughTheBillingFlow() {
        shadowOf(getMainLooper()).idle(); // the start-up billing check answers first
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        // Runs the activity's own billing queries to their answers, so the price is set before it
        // is read.
        shadowOf(getMainLooper()).idle();
        RecyclerView features = activity.findViewById(R.id.recycleView);
        assertEquals(3, features.getAdapter().getItemCount());
        TextView firstTitle = features.getChildAt(0).findViewById(R.id.feature_title);
        assertEquals(activity.getString(R.string.remove_ads), firstTitle.getText().toString());
        TextView pay = activity.findViewById(R.id.payment);
        assertEquals("$2.99", pay.getText().toString());
        assertFalse(StorageUtils.getCachedFlag());

        pay.performClick();
        // Completes the purchase that the tap started, as the store would after the user pays.
        BillingClient.completePurchase(); // the user pays on the store's screen
        shadowOf(getMainLooper()).idle();

        assertTrue(AppConfig.getPreferences().getBoolean("IS_PREMIUM", false));
        assertTrue(StorageUtils.getCachedFlag());
        assertEquals(activity.getString(R.string.subscribed), pay.getText().toString());
        // Removing the sticky event checks that it was posted and keeps it from reaching later
        // tests.
        assertNotNull(EventBus.getDefault().removeStickyEvent(ProPurchasedEvent.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
