/*
 * Shows the premium upgrade screen: a list of feature rows, a back button and a pay button that
 * starts the purchase flow for the single pro product. When its view is created, it gets the
 * shared BillingManager, takes that manager's client and registers a callback. The callback puts
 * the price on the button, or marks the button subscribed when the product is already owned. On a
 * completed purchase, the callback stores the premium flag for the pro product, posts a sticky
 * ProPurchasedEvent and closes the activity after a message. The pay button launches the flow only
 * after product details have arrived.
 */
package premium;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import app.storage.StorageUtils;

import es.lorratec.file.manager.fileexplorer.billingv4.BillingException;
import es.lorratec.file.manager.fileexplorer.billingv4.BillingSetupFailed;
import es.lorratec.file.manager.fileexplorer.billingv4.QuerySkuDetailException;
import es.lorratec.file.manager.fileexplorer.proad.InAppActivity;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import fileexplorer.filemanager.R;

import org.greenrobot.eventbus.EventBus;

import hg.ProPurchasedEvent;

import icons.IconFactory;

import billing.BillingManager;

import app.explorer.ui.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProFragment extends Fragment implements View.OnClickListener {
    private int requestCode = 10001;
    /**
     * Set in onCreateView by casting the host, so this fragment must live in an InAppActivity.
     * launchBillingFlow and the toasts use it.
     */
    public InAppActivity activity;
    private TextView titleView;
    /**
     * Empty until onSkuDetails replaces it; onClick treats an empty list as still loading.
     */
    private List<SkuDetails> skuDetails = new ArrayList<>();
    /**
     * Set by onAlreadyOwned, so a price result that arrives later does not re-enable purchasing.
     */
    private boolean subscribed = false;
    public TextView payButton;
    private BillingManager billingHelper;
    /**
     * Taken from the manager once; a later BillingManager.reset does not change this reference.
     */
    private BillingClient billingClient;

    /**
     * Does nothing when the fragment is detached. The check icon appears only when a title is
     * given.
     */
    private void showMessage(String title, String content) {
        if (getActivity() == null) return;
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        if (!TextUtils.isEmpty(title)) {
            b.setTitle(title);
            b.setIcon(IconFactory.create(CommunityMaterial.Icon.cmd_check));
        }

        b.setMessage(content);
        b.setPositiveButton(R.string.ok, null);
        b.create().show();
    }

    /**
     * Like showMessage, but not cancellable, so the given OK listener is the only way out.
     */
    private void showMessageWithListener(String title, String content, DialogInterface.OnClickListener listener) {
        if (getActivity() == null) return;
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        if (!TextUtils.isEmpty(title)) {
            b.setTitle(title);
            b.setIcon(IconFactory.create(CommunityMaterial.Icon.cmd_check));
        }
        b.setCancelable(false);

        b.setMessage(content);
        b.setPositiveButton(R.string.ok, listener);
        b.create().show();
    }

    private void showInfo(String content) {
        showMessage(null, content);
    }

    private void enableButton() {
        payButton.setEnabled(true);
    }

    private void onBack(View v) {
        requireActivity().onBackPressed();
    }

    /**
     * Buys the first product detail; the only id requested is the one in ProConstants.SKUS. The
     * outcome of the flow arrives through the manager's purchase listener. Here, the listed error
     * codes are only logged to Crashlytics, and all other codes are ignored.
     */
    private void launchBillingFlow() {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails.get(0))
                .build();
        Log.d("billing_test", "premiumFeature: Launch billing flow");
        BillingResult billingResult = this.billingClient.launchBillingFlow(activity, flowParams);
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                FirebaseCrashlytics.getInstance().log("DEVELOPER_ERROR");
                break;


            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                FirebaseCrashlytics.getInstance().log("FEATURE_NOT_SUPPORTED");
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                FirebaseCrashlytics.getInstance().log("ITEM_ALREADY_OWNED");
                break;

            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                FirebaseCrashlytics.getInstance().log("SERVICE_DISCONNECTED");
                break;

            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                FirebaseCrashlytics.getInstance().log("SERVICE_TIMEOUT");
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                FirebaseCrashlytics.getInstance().log("ITEM_UNAVAILABLE");
                break;

        }
    }

    /**
     * Builds three fixed rows from string and drawable resources, in display order.
     */
    public ArrayList<FeatureItem> getFeatures() {
        ArrayList<FeatureItem> items = new ArrayList<>();
        items.add(new FeatureItem(R.drawable.ic_remove_ads, ResourceUtils.getString(R.string.remove_ads), ResourceUtils.getString(R.string.annoyed_with_ads)));
        items.add(new FeatureItem(R.drawable.ic_vip, ResourceUtils.getString(R.string.vip_support), ResourceUtils.getString(R.string.premium_support)));
        items.add(new FeatureItem(R.drawable.ic_pro_support, ResourceUtils.getString(R.string.support_developer), ResourceUtils.getString(R.string.support_developer_sub_title)));

        return items;
    }

    /**
     * Disables the button while the flow launches and re-enables it 800 ms later, so a second tap
     * within that time is ignored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.payment) {
            if (skuDetails.size() == 0)
                showInfo("Loading");
            else {
                payButton.setEnabled(false);
                launchBillingFlow();
                new Handler().postDelayed(this::enableButton, 800);
            }
        }
    }


    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View viewInflated = inflater.inflate(R.layout.es_pro_fragment, container, false);
        viewInflated.findViewById(R.id.back).setOnClickListener(this::onBack);
        titleView = viewInflated.findViewById(R.id.tv);
        RecyclerView recyclerView = viewInflated.findViewById(R.id.recycleView);
        recyclerView.setAdapter(new FeatureAdapter(getFeatures()));
        activity = (InAppActivity) getActivity();
        payButton = viewInflated.findViewById(R.id.payment);
        payButton.setOnClickListener(this);
        // getInstance builds the client only on first use; later calls reuse that client and its
        // connection.
        billingHelper = BillingManager.getInstance(activity);
        billingClient = billingHelper.getClient();
        // setup connects when needed; query and purchase results arrive on this callback.
        billingHelper.setup(ProConstants.SKUS, new BillingManager.PurchaseCallback() {
            @Override
            public void onPurchased(Purchase purchase) {
                payButton.setText(R.string.subscribed);
                payButton.setEnabled(false);
                EventBus.getDefault().postSticky(new ProPurchasedEvent());
                // Only a purchase whose first sku is the pro product id writes IS_PREMIUM.
                // Clearing cachedFlag matches what checkSubscriptions does after writing the same
                // key.
                if (purchase.getSkus().get(0).equals("filemanager.fileexplorer.manager_pro")) {
                    AppConfig.getPreferences().putBoolean("IS_PREMIUM", true);
                    StorageUtils.cachedFlag = null;
                }
                // The message cannot be cancelled, so tapping OK dismisses it and finishes the
                // host activity.
                showMessageWithListener(getString(R.string.processed_successfully), getString(R.string.processed_quotes), (dialog, which) -> {
                    onDialogDismissed(dialog, which);
                });

            }

            private void onDialogDismissed(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onSkuDetails(List<SkuDetails> skuDetails) {
                ProFragment.this.skuDetails = skuDetails;
                SkuDetails sku = skuDetails.get(0);
                if (!ProFragment.this.subscribed) {
                    ProFragment.this.payButton.setEnabled(true);
                    ProFragment.this.payButton.setText(sku.getPrice());
                }


            }

            @Override
            public void onAlreadyOwned() {
                ProFragment.this.subscribed = true;
                ProFragment.this.payButton.setText(R.string.subscribed);
                ProFragment.this.payButton.setEnabled(false);
            }

            // Only a setup failure with SERVICE_UNAVAILABLE or an empty detail query shows a
            // toast. Unacknowledged purchases and other setup codes are ignored here.
            @Override
            public void onError(BillingException e) {
                if (e instanceof BillingSetupFailed && e.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                    Toast.makeText(activity, "Network Error", Toast.LENGTH_SHORT).show();
                }

                if (e instanceof QuerySkuDetailException) {
                    Toast.makeText(activity, "Network Error", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return viewInflated;
    }

    /**
     * The single product this screen sells; launchBillingFlow and onPurchased both rely on it
     * being the first entry.
     */
    public static class ProConstants {
        public static final List<String> SKUS = Collections.singletonList("filemanager.fileexplorer.manager_pro");
    }
}
