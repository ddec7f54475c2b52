/*
 * Drives the main screen under Robolectric and checks what the drawer's entries start or show,
 * that the dark-mode choice survives into the next start, that back walks up folder history before
 * leaving for the dashboard, that the item sheet and breadcrumb work, and that a USB detach
 * broadcast closes a USB listing. Each test starts the activity through the startMain helper and
 * clicks a view by id. It then either drains the main looper and reads the next started intent, or
 * polls with waitFor until the current fragment changes, because several pages load in the
 * background. Files are made under the emulated external storage directory before a listing opens,
 * so the listing finds them.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.idle;
import static testsupport.Screens.laidOut;
import static testsupport.Screens.startMain;
import static testsupport.Screens.waitFor;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import about.AboutFragment;
import app.explorer.ui.DashboardFragment;
import app.explorer.ui.FileListFragment;
import app.fs.RecycleBinBrowser;
import app.locations.FileLocation;
import app.storage.StorageUtils;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.activities.SettingActivity;
import fileexplorer.filemanager.R;
import filesystems.UsbFileSystem;
import storage.StorageLocation;

/**
 * The drawer's buttons, the back key and the USB receiver of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Clicks the view, drains pending main-thread work so the click's startActivity has run, and
     * pops the next intent the activity started. The intent is taken off the queue, so consecutive
     * calls each see only their own click's intent, provided each click started one; a click that
     * started nothing yields null.
     */
    private static Intent clickAndTakeStarted(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerButtonsOpenSettingsMailRatingAndSharing() {
        MainActivity main = startMain().get();
        assertEquals(SettingActivity.class.getName(), clickAndTakeStarted(main, R.id.settings).getComponent().getClassName());
        // The contact intent is a wrapper: the mail intent itself travels in its EXTRA_INTENT
        // extra.
        Intent mail = clickAndTakeStarted(main, R.id.contactUs).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("market", clickAndTakeStarted(main, R.id.rateNow).getData().getScheme());
        // Sharing is wrapped the same way, and the shared text must contain the app's package
        // name.
        Intent share = clickAndTakeStarted(main, R.id.invite).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));
    }

    @Test
    public void darkModeToggleAppliesAndIsKeptForTheNextStart() {
        MainActivity main = startMain().get();
        ToggleButton toggle = main.findViewById(R.id.themeSW);
        toggle.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Resetting the mode to NO and reapplying from preferences proves the toggle stored YES,
        // rather than only changing the in-memory default.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        StorageUtils.applyThemeFromPrefs(main);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        TypedValue background = new TypedValue();
        // A new activity, only created, resolves colorBackground from its theme; a luminance under
        // 0.2 counts as dark.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).create().get();
        next.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertTrue(Color.luminance(background.data) < 0.2f); // the next start's screen is dark
    }

    @Test
    public void drawerPagesOpenAboutRecycleBinArchivesAndHome() {
        MainActivity main = startMain().get();
        main.findViewById(R.id.function).performClick();
        // Page swaps finish asynchronously, so each step waits for the fragment instead of
        // asserting at once.
        waitFor(() -> main.getCurrentFragment() instanceof AboutFragment);
        // The version line must equal the version string resource formatted with "1.0".
        assertEquals(main.getString(R.string.version, "1.0"), ((TextView) main.findViewById(R.id.about_version)).getText().toString());
        main.findViewById(R.id.trash).performClick();
        // The null check comes first because the list fragment may not exist until its transaction
        // has run.
        waitFor(() -> main.getFileListFragment() != null
                && main.getFileListFragment().getFileSystem() instanceof RecycleBinBrowser);
        main.findViewById(R.id.compress).performClick();
        waitFor(() -> main.getFileListFragment() != null
                && main.getFileListFragment().getFileSystem().location.type == FileLocation.COMPRESSED);
        main.findViewById(R.id.home).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof DashboardFragment);
    }

    @Test
    public void backWalksUpTheFoldersThenReturnsToTheDashboard() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Docs");
        folder.mkdirs();
        MainActivity main = startMain().get();
        // openInternalStorage returns the new fragment; waiting for non-null files means its first
        // listing has loaded before another path is pushed.
        FileListFragment list = main.fragmentController.openInternalStorage();
        waitFor(() -> list.files != null);
        main.openPath(folder.getPath());
        // The history holds the root plus Docs, so two entries; the first back pops to one, and
        // the second back, with only the root left, leaves the listing for the dashboard.
        waitFor(() -> main.getFileListFragment().getHistory().size() == 2);
        main.onBackPressed();
        waitFor(() -> main.getFileListFragment().getHistory().size() == 1);
        main.onBackPressed();
        waitFor(() -> main.getCurrentFragment() instanceof DashboardFragment);
    }

    @Test
    public void itemSheetAndBreadcrumbCopyPath() throws Exception {
        // A single file in the storage root gives the adapter exactly one row, found as child 0.
        new File(Environment.getExternalStorageDirectory(), "a.txt").createNewFile();
        MainActivity main = startMain().get();
        FileListFragment list = main.fragmentController.openInternalStorage();
        waitFor(() -> list.adapter != null && list.adapter.getItemCount() == 1);
        laidOut(list.recyclerView).getChildAt(0).findViewById(R.id.properties).performClick();
        // The properties button must open a dialog, read from the latest dialog Robolectric
        // recorded.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A long press on the breadcrumb at index 1 must put the storage root's path on the
        // clipboard.
        list.pathButtons.getChildAt(1).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Environment.getExternalStorageDirectory().getPath(), clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void detachingAUsbDeviceLeavesItsListingForTheDashboard() {
        MainActivity main = startMain().get();
        File usb = new File(Environment.getExternalStorageDirectory(), "usb");
        usb.mkdirs();
        // A real folder under storage serves as the device root, wrapped in a UsbFileSystem whose
        // location type is USB.
        main.fragmentController.openFileSystem(new UsbFileSystem(new StorageLocation(FileLocation.USB, usb.getPath(), null)));
        waitFor(() -> main.getFileListFragment() != null);
        // The detach action goes out as a plain broadcast; the activity's receiver must answer it
        // by returning to the dashboard.
        main.sendBroadcast(new Intent("android.hardware.usb.action.USB_DEVICE_DETACHED"));
        waitFor(() -> main.getCurrentFragment() instanceof DashboardFragment);
    }
}
