/*
 * Robolectric tests for JunkCleanerFragment hosted alone in a bare FragmentActivity: the scan, the
 * total, unchecking, cleaning, lifecycle changes during work, and the thirty-minute skip. setUp
 * writes a 3000-byte apk and a 1000-byte tmp file, makes an empty folder, and registers 5000 bytes
 * of app cache with the shadow StorageStatsManager. That fixes 9000 bytes of the total; the empty
 * folders' share is read from the view model instead of assumed. scanned() opens the fragment and
 * waits for the finished scan. The groups, the total text and "KeyJunkTimeStamp" in CachePrefs are
 * what the tests check.
 */
package app.explorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.waitFor;
import static testsupport.TestFiles.write;

import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.storage.IconLoader;
import fileexplorer.filemanager.R;
import junk.list.JunkViewModel;
import model.CacheGroup;
import model.CacheItem;
import util.CachePrefs;
import util.FileSizeUtil;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanerFragmentTest {

    private Context context;
    private File apk, temp, emptyFolder;
    /**
     * Kept so tests can pause, resume, recreate or destroy the host activity after open().
     */
    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        new IconLoader(context);
        File storage = Environment.getExternalStorageDirectory();
        apk = write(new File(storage, "Download/old.apk"), 3000);
        temp = write(new File(storage, "Download/part.tmp"), 1000);
        emptyFolder = new File(storage, "Pictures/Empty");
        emptyFolder.mkdirs();
        ApplicationInfo app = context.getApplicationInfo();
        // StorageStats has no public constructor, so it is built by reflection. Setting cacheBytes
        // gives the System Cache group its 5000 bytes.
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(stats, "cacheBytes", 5000L);
        shadowOf(context.getSystemService(StorageStatsManager.class))
                .addStorageStats(app.storageUuid, app.packageName, Process.myUserHandle(), stats);
    }

    private JunkCleanerFragment open() {
        // setup() drives the activity to resumed, so the fragment added below goes straight to a
        // live view.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        JunkCleanerFragment fragment = JunkCleanerFragment.newInstance();
        // commitNow makes the view exist on return, so callers can use requireView() at once.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private JunkCleanerFragment scanned() {
        JunkCleanerFragment fragment = open();
        TextView status = fragment.requireView().findViewById(R.id.text_view_scanning_cache);
        waitFor(() -> "Scanning Completed...".contentEquals(status.getText()));
        // The status text can change before the list and total updates posted after it have run;
        // idling the main looper lets them run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return fragment;
    }

    private static List<CacheGroup> groups(JunkCleanerFragment fragment) {
        // Reads the JunkViewModel from the fragment's own store; the value is null until a scan
        // has posted groups, which the thirty-minute test relies on.
        return new ViewModelProvider(fragment).get(JunkViewModel.class).getListLiveData().getValue();
    }

    private static List<String> paths(CacheGroup group) {
        List<String> paths = new ArrayList<>();
        for (CacheItem item : group.getChildList()) paths.add(item.getPath());
        return paths;
    }

    private static String text(JunkCleanerFragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    /**
     * group is the adapter position: 0 System Cache, 1 Residual APK, 2 Empty Folders, as the first
     * test asserts. The row must be laid out or findViewHolderForAdapterPosition returns null.
     */
    private static void clickGroupCheck(JunkCleanerFragment fragment, int group) {
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerview_junk_cleaner_parent);
        list.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.image_parent_check).performClick();
    }

    @Test
    public void scanListsAppCachesResidualFilesAndEmptyFoldersWithTheirTotal() throws Exception {
        JunkCleanerFragment fragment = scanned();

        List<CacheGroup> groups = groups(fragment);
        assertEquals("System Cache", groups.get(0).getTitle());
        assertEquals(5000, groups.get(0).getSize());
        assertEquals(List.of(context.getPackageName()), paths(groups.get(0)));
        assertEquals("Residual APK", groups.get(1).getTitle());
        // 4000 is the 3000-byte apk plus the 1000-byte tmp file.
        assertEquals(4000, groups.get(1).getSize());
        assertTrue(paths(groups.get(1)).containsAll(List.of(apk.getPath(), temp.getPath())));
        assertEquals("Empty Folders", groups.get(2).getTitle());
        assertTrue(paths(groups.get(2)).contains(emptyFolder.getPath()));
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerview_junk_cleaner_parent);
        assertEquals(3, list.getAdapter().getItemCount());
        // 9000 is 5000 of cache plus 4000 of residual files.
        long total = 9000 + groups.get(2).getSize();
        assertEquals(FileSizeUtil.formatSize(total), text(fragment, R.id.junkCleaner_totalCache_textView));
    }

    @Test
    public void uncheckingAGroupTakesItsSizeOffTheTotal() throws Exception {
        JunkCleanerFragment fragment = scanned();
        long total = 9000 + groups(fragment).get(2).getSize();

        clickGroupCheck(fragment, 1);

        // Unchecking Residual APK takes exactly its 4000 bytes off, and its items become unchecked
        // too.
        assertEquals(Formatter.formatFileSize(context, total - 4000), text(fragment, R.id.junkCleaner_totalCache_textView));
        assertFalse(groups(fragment).get(1).getChildList().get(0).isChecked());
    }

    @Test
    public void cleanDeletesTheCheckedItemsAndKeepsAnUncheckedGroup() throws Exception {
        JunkCleanerFragment fragment = scanned();
        clickGroupCheck(fragment, 1);

        fragment.requireView().findViewById(R.id.button_clear_all_junk).performClick();
        // Deletion runs off the main thread, so this polls in real time for up to 500 × 10 ms
        // before idling the looper for the posted UI updates.
        for (int i = 0; i < 500 && emptyFolder.exists(); i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(emptyFolder.exists());
        // Group 1 was unchecked, so its apk and tmp files must survive the clean.
        assertTrue(apk.exists());
        assertTrue(temp.exists());
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.junk_clean_successful).getVisibility());
        // A finished clean records a non-zero time under "KeyJunkTimeStamp".
        assertTrue(CachePrefs.getInstance(context).getLong("KeyJunkTimeStamp", 0) > 0);
    }

    @Test
    public void clearCacheRequestIsSentAndItsResultShowsTheCleanedState() throws Exception {
        JunkCleanerFragment fragment = scanned();
        Activity activity = fragment.requireActivity();

        fragment.requireView().findViewById(R.id.button_clear_all_junk).performClick();
        Intent request = null;
        // The cache-clear request is started asynchronously; this polls for up to 500 × 10 ms
        // until it appears among the started activities.
        for (int i = 0; i < 500 && request == null; i++) {
            Thread.sleep(10);
            request = shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(activity).peekNextStartedActivityForResult().intent;
        }
        assertEquals(StorageManager.ACTION_CLEAR_APP_CACHE, request.getAction());
        shadowOf(Looper.getMainLooper()).idle();
        // Feeding RESULT_OK back stands for the user accepting the system's clear-cache screen.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.junk_clean_successful).getVisibility());
        assertEquals("junk cleaned", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCleanEndingWhileTheScreenIsPausedShowsItsResult() throws Exception {
        JunkCleanerFragment fragment = scanned();

        fragment.requireView().findViewById(R.id.button_clear_all_junk).performClick();
        // Pausing before the looper runs lets the clean finish while paused; its result must still
        // show after resume.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.resume();

        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.junk_clean_successful).getVisibility());
        assertTrue(CachePrefs.getInstance(context).getLong("KeyJunkTimeStamp", 0) > 0);
    }

    @Test
    public void aRecreatedScreenKeepsItsTotalAndCleansWhatItShows() throws Exception {
        JunkCleanerFragment fragment = scanned();
        long total = 9000 + groups(fragment).get(2).getSize();
        clickGroupCheck(fragment, 1);

        // After recreation the fragment is fetched again from the fragment manager, because the
        // old instance no longer has a view.
        controller.recreate();
        JunkCleanerFragment recreated = (JunkCleanerFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        clickGroupCheck(recreated, 0);

        // Group 1 stayed unchecked through recreation and group 0 is now unchecked, so 4000 + 5000
        // come off and only the empty folders remain: total − 9000.
        assertEquals(Formatter.formatFileSize(context, total - 9000), text(recreated, R.id.junkCleaner_totalCache_textView));
        recreated.requireView().findViewById(R.id.button_clear_all_junk).performClick();
        for (int i = 0; i < 500 && emptyFolder.exists(); i++) Thread.sleep(10);
        assertFalse(emptyFolder.exists());
        assertTrue(apk.exists());
    }

    @Test
    public void aScanEndingWhileTheScreenIsOnTheBackStackIsShownOnReturn() {
        JunkCleanerFragment fragment = open();
        FragmentManager fm = fragment.getParentFragmentManager();
        // The blank fragment replaces the screen on the back stack, so the scan finishes while the
        // fragment has no view.
        fm.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();

        // groups() reads the view model, which still gets the results while the view is gone.
        waitFor(() -> groups(fragment) != null);
        fm.popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        assertEquals("Scanning Completed...", text(fragment, R.id.text_view_scanning_cache));
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerview_junk_cleaner_parent);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void leavingTheScreenWhileItsRingTurnsDoesNotCrash() {
        open();

        // Tearing down while the scanning animation is still running; idling 3 s then runs
        // whatever was posted to the destroyed screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void aCleanWithinThirtyMinutesShowsTheCleanedStateWithoutScanning() {
        // One minute (60000 ms) ago is inside the thirty-minute window, so the screen skips
        // scanning and groups() stays null.
        CachePrefs.getInstance(context).putLong("KeyJunkTimeStamp", System.currentTimeMillis() - 60000);

        JunkCleanerFragment fragment = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.junk_clean_successful).getVisibility());
        assertEquals(null, groups(fragment));
    }

    @Test
    public void cacheSizeAndClearingCoverTheCacheFolderNotTheAppDataFolder() throws Exception {
        write(new File(context.getCacheDir(), "c.bin"), 700);
        File kept = write(new File(context.getFilesDir(), "data.bin"), 5000);

        // Only the cache directory counts: 700 bytes, not 700 + 5000 from the files directory.
        assertEquals(700, new JunkCleanerFragment().getCacheSize(context));
        JunkCleanerFragment.clearCacheDirs(context);

        assertFalse(new File(context.getCacheDir(), "c.bin").exists());
        assertTrue(kept.exists());
    }

    @Test
    public void backClosesTheScreen() {
        // A fresh timestamp opens the screen in its cleaned state with no scan running before back
        // is pressed.
        CachePrefs.getInstance(context).putLong("KeyJunkTimeStamp", System.currentTimeMillis());
        JunkCleanerFragment fragment = open();

        fragment.requireView().findViewById(R.id.back).performClick();

        assertTrue(fragment.requireActivity().isFinishing());
    }
}
