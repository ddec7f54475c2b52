/*
 * Central navigation controller for the main activity. It swaps fragments into the content frame,
 * opens file systems for storage locations, and drives PIN setup and unlock, pasting, renaming,
 * file creation, extraction, sorting and the drawer buttons. The constructor sets the activity and
 * the latest instance as static fields and must run before any other call; helper listeners in
 * this package read MainNavigator.activity directly. Most screen switches build a transaction,
 * park it in activity.pendingTransaction and commit it through clearBackStack or showFileSystem.
 * Most drawer buttons first show a full-screen ad, and its listener then does the navigation.
 */
package app.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.adengine.MainActivityEngine;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import app.storage.AppSettings;
import premium.DialogHelper;
import app.storage.FileCategory;
import app.storage.PinStorage;
import app.storage.StorageUtils;

import app.explorer.ui.BookmarksFragment;
import app.explorer.ui.CategoryFragment;
import app.explorer.ui.DashboardFragment;
import app.explorer.ui.FileListAdapter;
import app.explorer.ui.FileListFragment;
import app.explorer.ui.FindFilesFragment;
import app.explorer.ui.JunkCleanerFragment;
import app.explorer.ui.ResourceUtils;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.activities.SettingActivity;
import es.lorratec.file.manager.fileexplorer.proad.InAppActivity;
import es.lorratec.file.manager.fileexplorer.system.drive.CloudLoginActivity;
import es.lorratec.file.manager.fileexplorer.system.service.ExtractService;
import es.lorratec.file.manager.fileexplorer.system.service.PasteTask;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import fileexplorer.filemanager.R;

import modes.FileOperationMode;

import operations.FileEntry2;
import operations.FileOperations;
import storage.StorageLocation;

import model.FileItem;
import files.FileSorter;

import messages.MessageUtils;

import volumes.QueryParams;

import navigation.NavigationTarget;

import actions.FileActions;

import app.locations.FileLocation;

import app.fs.FileSystem;
import filesystems.SmbFileSystem;
import filesystems.UsbFileSystem;

import records.PathRecord;

import androidx.documentfile.provider.DocumentFile;

import icons.IconFactory;

import bolts.Task;

import pin.PinFragment;

import pinconfig.PinConfig;

import pinrepository.PinRepository;

import pinresult.PinResult;

import dialogs.DialogButton;
import dialogs.PromptDialog;

import about.AboutFragment;

import engine.RootShell;

import alerts.InfoDialog;
import ui.dialog.InputDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

public class MainNavigator {

    /**
     * Last navigator constructed; handleBack goes through it to return to the dashboard.
     */
    public static MainNavigator instance;
    /**
     * Created when the class loads, so it is bound to that thread's looper. The root shell built
     * in initEngine posts to it.
     */
    public static Handler mainHandler = new Handler();
    /**
     * colorNavigation is filled from the "colorednavigation" preference by loadPreferences.
     */
    public boolean pinEnabled = false, colorNavigation = false;
    /**
     * Built by initEngine, and released by releaseResources only in root mode.
     */
    public static RootShell.Session rootShell;
    /**
     * Started by initEngine; releaseResources quits it only in root mode, so a thread started
     * through forceInit with root mode off is left running.
     */
    private static HandlerThread handlerThread;

    /**
     * Shared with every helper class in this package, and replaced by each constructor call.
     */
    static MainActivity activity;
    /**
     * Set to true once a new PIN has been saved.
     */
    private boolean pinCreated = false;
    /**
     * Direction for the next sort, 1 or -1. Each sortBy method flips it, so the same sort used
     * twice reverses the order.
     */
    private int sortDirection = 1;
    private SharedPreferences prefs;
    private AppSettings config;

    /**
     * Every USB broadcast refreshes the monitor. Only a detach action passes the condition, and
     * then a file list showing a USB file system is swapped for the dashboard. The intent's action
     * must not be null.
     */
    public BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbMonitor.refresh();
            if (!intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")
                    && intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) {
                Fragment fragment = activity.getCurrentFragment();
                if (fragment != null && fragment instanceof FileListFragment) {
                    FileListFragment fileListFragment = (FileListFragment) fragment;
                    // return to the dashboard when a USB device is detached
                    if (fileListFragment.getFileSystem() instanceof UsbFileSystem) {
                        showMainFragment();
                    }
                }
            }
        }
    };

    /**
     * The fav button only calls openDrawer.
     */
    private static void onFavClick(View view) {
        activity.openDrawer();
    }

    /**
     * selectTab forwards here; with no body, selecting a tab has no further effect.
     */
    public void onSelected(int position) {

    }

    /**
     * Builds a 4-digit PIN screen. Unlock mode (mode 1) loads the saved PIN and attaches the check
     * listener; setup mode (mode 0) relies on the set listener alone. Unlike showPinSetup, it
     * commits right away and keeps the existing back stack.
     */
    public void showPinDialog(boolean isUnlockMode, PinFragment.OnPinSetListener pinSetListener,
                              PinFragment.OnPinCheckListener pinCheckListener) {

        int pinLength = 4;
        PinConfig.Builder settings = new PinConfig.Builder(AppConfig.getInstance())
                .setTitle(activity.getResources().getString(isUnlockMode ? R.string.unlock :
                        R.string.set_up_pin))
                .setPinLength(pinLength);
        PinFragment fragment = new PinFragment();
        settings.setMode(isUnlockMode ? 1 : 0);
        if (isUnlockMode) {
            // The stored PIN comes from PinStorage, which is where pinSetListener saves a new one.
            fragment.setStoredPin(PinStorage.load(AppConfig.getInstance()));
            fragment.setPinCheckListener(pinCheckListener);
        }
        fragment.setConfig(settings.build());
        fragment.setPinSetListener(pinSetListener);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        // Added to the back stack, so the popBackStack call made by the PIN listeners, which
        // clears the whole stack, removes it.
        transaction.addToBackStack(PinFragment.class.getName());
        transaction.commit();
        activity.supportInvalidateOptionsMenu();

    }

    /**
     * Setup-only variant. It attaches both listeners, marks the fragment with the argument
     * "main"=true, and parks the transaction, which clearBackStack then commits at once.
     */
    public void showPinSetup(PinFragment.OnPinSetListener pinSetListener,
                             PinFragment.OnPinCheckListener pinCheckListener) {
        PinConfig.Builder settings = new PinConfig.Builder(AppConfig.getInstance())
                .setTitle(activity.getString(R.string.set_up_pin))
                .setPinLength(4);
        PinFragment fragment = new PinFragment();
        settings.setMode(0);
        fragment.setConfig(settings.build());
        fragment.setPinSetListener(pinSetListener);
        fragment.setPinCheckListener(pinCheckListener);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putBoolean("main", true);
        fragment.setArguments(bundle);
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(PinFragment.class.getName());
        activity.pendingTransaction = transaction;
        clearBackStack();
        activity.supportInvalidateOptionsMenu();
    }

    public FileListFragment openInternalStorage() {
        // With a null location, openStorage builds the internal-storage location.
        return openStorage(null);
    }

    /**
     * Called from the hidden-cabinet ad callback. If the "enabledisable" preference is false, it
     * shows a dialog asking the user to enable the lock; otherwise it loads the PIN state and
     * shows the PIN screen. lockState ends as "11" on both paths.
     */
    final void checkLockSetting() {
        // here check for pin lock setting and function respectively;
        if (!activity.prefs.getBoolean("enabledisable", false)) {
            activity.lockState = "11";
            MessageUtils.showDialog(activity, "Password not set!", "Please Enable Lock In Settings");
        } else {
            verifyAccess();
        }
        activity.lockState = "11";
    }

    private void verifyAccess() {
        PinRepository repository = new PinRepository();
        // The result arrives in onAccessChecked.
        repository.getLoader().load(activity, this::onAccessChecked);
    }

    /**
     * A null result is ignored, and an error only shows a toast. Otherwise the result's value
     * chooses unlock mode (true) or setup mode (false).
     */
    private void onAccessChecked(PinResult result) {
        if (result == null) return;
        if (result.getError() != null) {
            MessageUtils.showToast(R.string.cannot_get_pin);
            return;
        }
        showPinDialog(result.getValue(), pinSetListener, pinCheckListener);
    }

    /**
     * After a new PIN is entered, it saves the PIN, clears the back stack and starts initStorage,
     * which ends by opening the hidden files view.
     */
    private final PinFragment.OnPinSetListener pinSetListener = new PinFragment.OnPinSetListener() {
        @Override
        public void onPinCreated(String s) {
            pinCreated = true;
            MessageUtils.showToast(R.string.pin_created);
            PinStorage.save(AppConfig.getInstance(), s);
            MainNavigator.this.popBackStack();
            initStorage();
        }

        @Override
        public void onCancelled() {

        }
    };

    public final PinFragment.OnPinCheckListener pinCheckListener = new PinFragment.OnPinCheckListener() {

        // Counts wrong PINs for the life of this navigator; a correct PIN does not reset it.
        int attempts = 0;

        @Override
        public void onStarted() {

        }

        @Override
        public void onCancelled() {

        }

        // On a correct PIN, it sets lockState, clears the back stack and loads storage into the
        // hidden view.
        @Override
        public void onUnlocked() {
            activity.lockState = "11";
            MainNavigator.this.popBackStack();
            initStorage();
        }

        @Override
        public void onWrongPin() {
            attempts++;

            // Example: wrong tries one to three only toast; the fourth clears the back stack and
            // opens settings with a reset toast; a fifth or later try only toasts again, because
            // the count has passed 4.
            if (attempts == 4) {
                MessageUtils.showToast(R.string.reset_pin);
                MainNavigator.this.popBackStack();
                Intent intent = new Intent(activity, SettingActivity.class);
                activity.startActivity(intent);
            } else {
                MessageUtils.showToast(R.string.pin_failed);
            }
        }
    };

    /**
     * The load runs in the background, and its continuation, onFileSystemLoaded, runs on the UI
     * thread through Task.UI_THREAD_EXECUTOR.
     */
    private void initStorage() {
        final File innerStorage = new File(Environment
                .getExternalStorageDirectory().getPath(), ".");

        loadFileList(innerStorage)
                .continueWith(MainNavigator::onFileSystemLoaded,
                        Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Reads the saved path records from the activity's key-value store on a background thread. Any
     * Exception is caught and turned into a LoadResult with success false, the exception's message
     * and null files.
     */
    public Task<LoadResult> loadFileList(File path) {

        return Task.callInBackground(new Callable<LoadResult>() {
            @Override
            public LoadResult call() throws Exception {
                try {

                    List<PathRecord> files = activity.keyValueDb.loadItems();

                    return new LoadResult(true, "", files);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new LoadResult(false, e.getLocalizedMessage(), null);
                }
            }
        });
    }

    // opens the hidden files view once the background load has finished
    private static Object onFileSystemLoaded(Task<LoadResult> task) throws Exception {

        LoadResult result = task.getResult();

        if (result.success) {
            // On success, the hidden-files location is opened through the activity's fragment
            // controller. Pending transactions are run at once, so the new fragment is attached
            // before the menu is rebuilt.
            FileSystem fileSystem = FileActions.createFileSystem(new
                    StorageLocation(FileLocation.HIDDEN_FILES, "/", null));
            activity.fragmentController.openFileSystemFragment(fileSystem);
            FragmentManager fm = activity.getSupportFragmentManager();
            fm.executePendingTransactions();
            activity.supportInvalidateOptionsMenu();
            // A static flag, so it applies to file lists opened later as well.
            FileListFragment.showHidden = true;
        } else {
            if (result.message != null) {
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
            }
        }

        return null;
    }

    /**
     * Items the file system cannot open are skipped. A resolved java.io.File goes to the local
     * opener, a DocumentFile to the document opener, and any other type is ignored.
     */
    private void openFileOrArchive(FileSystem fileSystem, FileItem fileItem) {
        if (fileSystem.canOpen(fileItem)) {
            Object file = fileSystem.resolve(fileItem);
            if (file instanceof File) {
                activity.fileOpener.openLocalFile((File) file, activity);
            } else if (file instanceof DocumentFile) {
                activity.fileOpener.openDocument((DocumentFile) file, activity);
            }
        }
    }

    /**
     * Opens the find-files screen unless it is already showing, with a back stack entry;
     * clearBackStack commits the parked transaction at once.
     */
    public void openHome() {
        Fragment currentFragment = activity.getCurrentFragment();
        // if current fragment is Find files return;
        if (currentFragment != null) {
            if (currentFragment instanceof FindFilesFragment) {
                return;
            }
        }

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        FindFilesFragment fragment = new FindFilesFragment();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(FindFilesFragment.class.getName());
        activity.pendingTransaction = transaction;
        clearBackStack();
    }

    /**
     * Replaces the content without adding a back stack entry; clearBackStack commits it
     * immediately.
     */
    public void showFragment(Fragment fragment) {
        Log.d("testingg12", "showFragment: " + fragment);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        activity.pendingTransaction = transaction;
        clearBackStack();
    }

    /**
     * Same pattern as openHome, for bookmarks. With one back stack entry, handleBack then returns
     * to the dashboard.
     */
    public void openBookmarks() {
        Fragment currentFragment = activity.getCurrentFragment();
        if (currentFragment != null) {
            if (currentFragment instanceof BookmarksFragment) {
                return;
            }
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        BookmarksFragment fragment = new BookmarksFragment();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(BookmarksFragment.class.getName());
        activity.pendingTransaction = transaction;
        clearBackStack();
    }

    /**
     * First commits any parked transaction, allowing state loss, so a queued screen is in place
     * before the file list is looked up. If a file list fragment is present it is reused;
     * otherwise one is created. A null fs or an exception returns null, an exception also clears
     * lockState, and the menu is invalidated only on those null paths.
     */
    private FileListFragment showFileSystem(FileSystem fs) {
        if (activity.pendingTransaction != null) {
            activity.pendingTransaction.commitAllowingStateLoss();
            activity.pendingTransaction = null;
        }
        if (fs != null) {
            try {
                FileListFragment fragment = activity.getFileListFragment();
                if (fragment == null) {
                    fragment = openFileSystemFragment(fs);
                } else {
                    fragment.openFileSystem(fs);
                }

                return fragment;
            } catch (Exception e) {
                e.printStackTrace();
                activity.lockState = null;
            }
        }
        activity.supportInvalidateOptionsMenu();
        return null;
    }

    /**
     * The paste item is visible exactly while a paste event is pending.
     */
    public void updateMenuVisibility(MenuItem menuItem) {
        if (MainActivity.pendingPasteEvent != null) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }
    }

    /**
     * Shows a titled list in a bottom sheet. After show, the sheet is forced to expanded, and a
     * peek height of 0 leaves no partly shown collapsed state.
     */
    public static void showStorageSheet(Context context, String title, List<FileListAdapter.MenuItem2> list,
                                        FileListAdapter.BottomSheetAdapter.OnItemSelectedListener listener) {

        BottomSheetDialog dialog = new BottomSheetDialog(context,
                R.style.ThemeOverlay_App_BottomSheetDialog);
        dialog.setContentView(R.layout.bottom_sheet_storage);

        TextView textView = dialog.findViewById(R.id.title);
        textView.setText(title);

        RecyclerView rv = dialog.findViewById(R.id.rv);
        rv.setAdapter(new FileListAdapter.BottomSheetAdapter(dialog, list, listener));
        dialog.show();

        BottomSheetBehavior behavior = BottomSheetBehavior.from(dialog.findViewById(R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(0);

    }


    public FileListFragment openFileSystem(FileSystem fs) {
        return showFileSystem(fs);
    }

    /**
     * Always creates a new file list that holds the file system under "FILE_SYSTEM_STATE", and
     * commits it at once. A start path given to the activity is handled once and then cleared.
     * Example: "/sdcard/a.zip" or "/sdcard/b.apk" goes to openArchive, while "/sdcard/Music" goes
     * to activity.openPath.
     */
    public FileListFragment openFileSystemFragment(FileSystem fs) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        FileListFragment fragment = new FileListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("FILE_SYSTEM_STATE", fs);
        fragment.setArguments(bundle);
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
        if (activity.openOnStart) {
            String startPath = activity.startPath;
            if (startPath != null) {
                if (!startPath.endsWith(".zip") && !activity.startPath.endsWith(".apk")) {
                    activity.openPath(activity.startPath);
                } else {
                    openArchive(activity.startPath);
                }
                activity.startPath = null;
            }
        }
        return fragment;
    }

    /**
     * Pops down to and including the first back stack entry, which empties the whole stack; an
     * empty stack is left as it is.
     */
    private void popBackStack() {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Builds the root shell only in root mode or when forced. The new handler thread is started,
     * and the shell is given mainHandler.
     */
    public static void initEngine(boolean forceInit) {

        if (FileOperationMode.rootMode || forceInit) {

            handlerThread = new HandlerThread("handler");
            handlerThread.start();

            rootShell = new RootShell.Builder().defaults()
                                .handler(mainHandler)
                                .build();
        }

    }

    /**
     * Overwrites the static activity and instance, so the most recently built navigator and its
     * activity are the ones the static helpers and listeners use.
     */
    public MainNavigator(MainActivity mainActivity) {
        activity = mainActivity;
        prefs = activity.prefs;
        config = activity.appSettings;
        instance = this;
    }

    /**
     * Returns "/" when there is no storage volume, otherwise the first volume's path.
     * storageVolumes must not be null.
     */
    public String currentPath() {
        String path = "/";
        List<QueryParams> params = activity.storageVolumes;
        if (params.size() > 0) {
            QueryParams param = params.get(0);
            path = param.getPath();
        }

        return path;
    }

    /**
     * Consumes the pending paste event. Without one, it shows a not-found dialog and hides the
     * paste button. Otherwise it sets the destination to this list's file system and current
     * folder, runs a PasteTask with the event's move flag, then clears the event and hides the
     * button.
     */
    public void pasteFile(FileListFragment fileListFragment) {
        if (MainActivity.pendingPasteEvent == null) {
            MessageUtils.showDialog(activity, ResourceUtils.getString(R.string.file_not_found), null);
            fileListFragment.hidePasteButton();
            return;
        }
        MainActivity.pendingPasteEvent.destinationFs = fileListFragment.getFileSystem();
        MainActivity.pendingPasteEvent.destinationFolder = fileListFragment.getHistory().getCurrent();

        // When the destination is SMB, the source is an SMB file system too, and the destination
        // path equals the source server's host string, both destination paths are reset to empty.
        if (MainActivity.pendingPasteEvent.destinationFolder.getLocation().equals(FileLocation.SMB) &&
                MainActivity.pendingPasteEvent.sourceFs instanceof SmbFileSystem &&
                MainActivity.pendingPasteEvent.destinationFolder.getPath()
                        .equalsIgnoreCase(((SmbFileSystem) MainActivity.pendingPasteEvent
                                .sourceFs).connection.getServer().getHost().toString())) {

            MainActivity.pendingPasteEvent.destinationFolder.setPath("");
            MainActivity.pendingPasteEvent.destinationFs.location.setPath("");
        }
        PasteTask pasteTask = new PasteTask(activity, MainActivity.pendingPasteEvent, MainActivity.pendingPasteEvent.moving,
                false);

        pasteTask.execute();
        // The static event is cleared right after the task starts, so another paste needs a fresh
        // copy or cut.
        MainActivity.pendingPasteEvent = null;
        fileListFragment.hidePasteButton();
    }

    /**
     * A null target or location falls back to internal storage. When a path is given, it replaces the
     * file system's stack. If the last item is a file, it is popped and its folder is shown, then
     * the file is opened. Example: a three-item path ending in a file shows the two-item folder
     * and then opens the file. A one-item path to a file shows internal storage instead.
     */
    public void handleNavigation(NavigationTarget target) {

        if (target != null && target.location != null) {
            FileSystem fileSystem = FileActions.createFileSystem(target.location);
            if (target.path != null && target.path.size() > 0) {
                fileSystem.history.clear();
                fileSystem.history.items.addAll(target.path.items);
                FileItem fileItem = fileSystem.history.last();
                if (!fileItem.isDirectory()) {
                    fileSystem.history.removeLast();
                    // With no folder left once the file is removed, internal storage is shown
                    // instead of the created file system, yet openFileOrArchive still receives
                    // that file system.
                    if (fileSystem.history.size() == 0) {
                        openInternalStorage();
                    } else {
                        showFileSystem(fileSystem);
                    }
                    openFileOrArchive(fileSystem, fileItem);
                } else {
                    showFileSystem(fileSystem);
                }
            } else {
                showFileSystem(fileSystem);
            }
        } else {
            this.openInternalStorage();
        }

    }

    /**
     * A null location becomes internal storage, titled from resources. Every location goes through
     * createFileSystem and showFileSystem, so an existing file list is reused.
     */
    public FileListFragment openStorage(StorageLocation location) {

        if (location == null) {
            location = new StorageLocation
                    (FileLocation.INTERNAL, FileActions.getInternalPath(), null);
            location.setTitle(ResourceUtils.getString(R.string.internal_storage));
        }
        FileSystem fileSystem = FileActions.createFileSystem(location);
        return openFileSystem(fileSystem);
    }

    /**
     * Forwards only the index to onSelected.
     */
    public void selectTab(int idx, boolean changedIdx) {

        onSelected(idx);
    }

    /**
     * For image and video buckets, the target is rebuilt as the source's parent plus the target's
     * last path segment, so such renames stay in the same folder. Example: from /sd/Pics/a.jpg and
     * to /x/b.jpg give /sd/Pics/b.jpg. The outcome comes back through CreateRenameListener with
     * the new and old paths.
     */
    public void renameFile(FileCategory fileCategory, String from, String to,
                           Activity context,
                           boolean useRoot,
                           boolean silent) {
        if (fileCategory == FileCategory.BUCKET_IMAGE || fileCategory == FileCategory.BUCKET_VIDEO) {
            File sourceFile = new File(from);
            String parentFile = sourceFile.getParent();
            String name = new File(to).getName();
            to = parentFile + "/" + name;
        }
        FileEntry2 source = new FileEntry2(fileCategory, from);
        FileEntry2 target = new FileEntry2(fileCategory, to);

        FileOperations.rename(source, target, useRoot, context,
                new CreateRenameListener(this, context, silent, to, from));

    }

    /**
     * Applies the same path rule as renameFile, but calls FileOperations.renameEntry and reports
     * through RenameListener.
     */
    public void renameEntry(FileCategory fileCategory, String from, String to,
                            Activity context,
                            boolean useRoot,
                            boolean silent) {
        if (fileCategory == FileCategory.BUCKET_IMAGE || fileCategory == FileCategory.BUCKET_VIDEO) {
            File sourceFile = new File(from);
            String parentFile = sourceFile.getParent();
            String name = new File(to).getName();
            to = parentFile + "/" + name;
        }
        FileEntry2 source = new FileEntry2(fileCategory, from);
        FileEntry2 target = new FileEntry2(fileCategory, to);

        FileOperations.renameEntry(source, target, useRoot, context,
                new RenameListener(this, context, silent, to, from));

    }

    /**
     * Parks an about-screen transaction with a back stack entry, and clearBackStack commits it at
     * once.
     */
    public void openAbout() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, new AboutFragment());
        transaction.addToBackStack(AboutFragment.class.getName());
        activity.pendingTransaction = transaction;
        clearBackStack();
    }

    /**
     * Calls openDrawer, then offers a chooser for a feedback email whose subject joins the
     * feedback string and the app name.
     */
    private static void sendFeedback(View ignoredView) {
        activity.openDrawer();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@app.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_app) +
                " " + activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString
                (R.string.feedback)));
    }

    /**
     * Starts the settings activity, then calls openDrawer.
     */
    private static void openSettings(View ignoredView) {

        activity.startActivity(new Intent(activity, SettingActivity.class));
        activity.openDrawer();
    }

    /**
     * Night mode follows the toggle's new checked state, which is then saved under "dark_theme".
     * bindHomeButtons reads the same key to set the toggle's initial state.
     */
    private static void onDarkModeToggled(ToggleButton toggleButton, View ignoredView) {
        if (!toggleButton.isChecked()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        AppConfig.getInstance();
        AppConfig.preferences.putBoolean("dark_theme", toggleButton.isChecked());
    }

    /**
     * Opens this package's store page through a market: URI; if no app handles it, a long toast is
     * shown instead.
     */
    private static void rateApp(View ignoredView) {
        activity.openDrawer();
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket =
                new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    public void openInApp() {
        Intent intent = new Intent(activity, InAppActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Without usage-stats permission, it opens the system usage-access settings for result with
     * request code 53342 and swallows a missing-screen error. With permission, it opens the junk
     * cleaner directly, with a back stack entry.
     */
    public void requestUsageAccess() {
        if (!StorageUtils.hasUsageStatsPermission()) {
            try {
                activity.startActivityForResult(new Intent
                        (Settings.ACTION_USAGE_ACCESS_SETTINGS), 53342);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.content_frame, JunkCleanerFragment.
                    newInstance());
            transaction.addToBackStack(JunkCleanerFragment.class.getName());
            transaction.commit();
            activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Each category opener passes a fixed location with root path "/" to openStorage.
     */
    public void openAudio() {
        openStorage(new StorageLocation(FileLocation.AUDIO, "/", null));
    }

    public void openDocuments() {
        openStorage(new StorageLocation(FileLocation.DOCUMENTS, "/", null));
    }

    public void openPhotos() {
        openStorage(new StorageLocation(FileLocation.PHOTO, "/", null));
    }

    public void openVideos() {
        openStorage(new StorageLocation(FileLocation.VIDEO, "/", null));
    }

    public void openApks() {
        openStorage(new StorageLocation(FileLocation.APK, "/", null));
    }

    public void openCompressed() {
        openStorage(new StorageLocation(FileLocation.COMPRESSED, "/",
                null));
    }

    public void openApps() {
        openStorage(new StorageLocation(FileLocation.APPS, "/", null));
    }

    public void openDownloads() {
        openStorage(new StorageLocation(FileLocation.DOWNLOADS, "/", null));
    }

    /**
     * Binds the drawer's buttons again, so that it shows the settings as they now are.
     */
    public void refreshDrawer() {
        bindHomeButtons(activity.findViewById(R.id.nav_drawer));
    }

    /**
     * Commits the parked transaction, if any, and clears it either way. A failed commit, such as
     * one made after the activity's state is saved, is recorded to Crashlytics instead of being
     * thrown.
     */
    public void clearBackStack() {
        if (activity.pendingTransaction != null) {
            try {
                activity.pendingTransaction.commit();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            activity.pendingTransaction = null;
        }
    }

    /**
     * Uses the path-copied string as the clip label. Any failure, such as a missing clipboard
     * service, returns false instead of throwing.
     */
    public boolean copyToClipboard(Context context, String text) {
        try {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText(
                            context.getString(R.string.path_copied_to_clipboard), text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows the dashboard unless it is already showing; no back stack entry is added.
     */
    public void showMainFragment() {
        Fragment currentFragment = activity.getCurrentFragment();
        if (currentFragment != null) {
            if (currentFragment instanceof DashboardFragment) {
                return;
            }
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_frame,
                new DashboardFragment());

        activity.pendingTransaction = transaction;

        clearBackStack();
    }

    /**
     * Same pattern for the recent-files screen, with a back stack entry.
     */
    public void showRecentFragment() {

        Fragment currentFragment = activity.getCurrentFragment();
        if (currentFragment != null) {
            if (currentFragment instanceof RecentFragment) {
                return;
            }
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        RecentFragment fragment = new RecentFragment();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(RecentFragment.class.getName());
        activity.pendingTransaction = transaction;
        clearBackStack();
    }

    /**
     * Double-back exit. The first call sets backPressedOnce, shows a toast, and posts a reset of
     * the flag 3000 ms later; a second call within that window finishes the activity. new
     * Handler() binds to the calling thread's looper, so this must run on a looper thread.
     */
    public void handleExit() {

        if (activity.backPressedOnce) {
            activity.finish();// exit
        } else {
            activity.backPressedOnce = true;
            MessageUtils.showToast(R.string.pressagain);
            //Press Back Again to Exit Handler
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.backPressedOnce = false;
                }
            }, 3000);
        }
    }

    /**
     * On the dashboard, back goes to handleExit when the cached flag is set and to the exit prompt
     * otherwise. File lists handle back themselves. Category and bookmarks return to the dashboard
     * when the back stack holds one entry. Everything else uses the activity's default. All exceptions are swallowed.
     */
    public void handleBack() {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment f = fm.findFragmentById(R.id.content_frame);

            if (f == null) {
                activity.callSuperBackPressed();
                return;
            }

            if (f instanceof DashboardFragment) {
                if (StorageUtils.getCachedFlag()) {
                    activity.fragmentController.handleExit();
                } else {
                    DialogHelper.showExitDialog(activity, null);
                }

            } else if (f instanceof FileListFragment) {
                ((FileListFragment) f).handleBack();

            } else if (f instanceof CategoryFragment || f instanceof BookmarksFragment) {

                if (activity.getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    instance.showMainFragment();
                } else {
                    activity.callSuperBackPressed();
                }
            } else {
                activity.callSuperBackPressed();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Opens the cloud login screen with "GOOGLE_DRIVE" as the selected cloud.
     */
    public void openDrive() {

        Intent intent = new Intent(activity, CloudLoginActivity.class);
        intent.putExtra("CLOUD_SELECTED", "GOOGLE_DRIVE");
        activity.startActivity(intent);

    }

    /**
     * The Handler is created on the calling thread. A worker thread waits 100 ms and then posts
     * ScrollRightTask back to it, so the scroll happens about 100 ms later on the caller's thread.
     */
    public void scrollToEnd(final HorizontalScrollView horizontalScrollView) {
        final Handler handler = new Handler();
        new Thread(() -> scrollRight(handler, horizontalScrollView)).start();
    }

    private void scrollRight(Handler handler, HorizontalScrollView horizontalScrollView) {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException ignored) {
        }
        handler.post(new ScrollRightTask(this, horizontalScrollView));
    }

    /**
     * Wires the drawer's buttons. Trash is made invisible but still gets a listener. Home, hidden
     * cabinet, function, compress and trash show a full-screen ad first and navigate from its
     * listener. The theme toggle starts from the saved "dark_theme" value, which onDarkModeToggled
     * writes.
     */
    public void bindHomeButtons(View view) {
        view.findViewById(R.id.home).setOnClickListener(
                (View v) -> onHomeClick(v));
        view.findViewById(R.id.hidCabinet).setOnClickListener(
                (View v) -> onHidCabinetClick(v));
        view.findViewById(R.id.contactUs).setOnClickListener(
                (View v) -> sendFeedback(v));
        view.findViewById(R.id.settings).setOnClickListener(
                (View v) -> openSettings(v));
        view.findViewById(R.id.trash).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.trash).setOnClickListener(
                (View v) -> onTrashClick(v));
        ToggleButton modeToggle = view.findViewById(R.id.themeSW);
        AppConfig.getInstance();
        modeToggle.setChecked(AppConfig.preferences.getBoolean("dark_theme",
                false));
        modeToggle.setOnClickListener(
                (View v) -> onDarkModeToggled(modeToggle, v));


        view.findViewById(R.id.rateNow).setOnClickListener(
                (View v) -> rateApp(v));

        view.findViewById(R.id.compress).setOnClickListener((View v) ->
                onCompressClick(v));
        view.findViewById(R.id.invite).setOnClickListener((View v) ->
                onInviteClick(v)
        );

        view.findViewById(R.id.function).setOnClickListener(
                (View v) -> onFunctionClick(v));
        view.findViewById(R.id.fav).setOnClickListener(
                (View v) -> onFavClick(v));

    }

    /**
     * Calls openDrawer, then shares the app.
     */
    private void onInviteClick(View view) {
        activity.openDrawer();
        shareApp(activity);
    }

    /**
     * Sends a plain-text share with the app name as subject and a store link for this package in
     * the body; any failure is ignored.
     */
    public void shareApp(Context mContext) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "I've been using Solid File Manager to manage" +
                    " all my files and folders at one " +
                    "place, it's free and easy to " +
                    "use. Check it out: " + "https://play.google.com/store/apps/details?id=" +
                    mContext.getPackageName() + "\n" + "\n");


            mContext.startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception ignored) {
        }
    }

    /**
     * The ad clicks below pass a listener that navigates once the ad is done: function opens
     * about, compress opens compressed files, hidden cabinet runs the lock check, trash opens the
     * recycle view, and home opens the dashboard.
     */
    private void onFunctionClick(View view) {
        MainActivityEngine.Companion.showFullAd(activity, new AboutAfterAdListener(this));
    }

    private void onCompressClick(View view) {
        MainActivityEngine.Companion.showFullAd(activity, new CompressAfterAdListener(this));
    }

    private void onHidCabinetClick(View view) {
        MainActivityEngine.Companion.showFullAd(activity, new SettingsAfterAdListener(this));
    }

    private void onTrashClick(View view) {
        MainActivityEngine.Companion.showFullAd(activity, new TrashAfterAdListener(this));
    }

    private void onHomeClick(View view) {
        MainActivityEngine.Companion.showFullAd(activity, new FilesAfterAdListener(this));
    }

    /**
     * Always builds a new file list for the recycle view and runs pending transactions at once, so
     * the fragment is attached before the menu is rebuilt.
     */
    public void openRecycleView() {
        FileSystem fileSystem = FileActions.createFileSystem(new
                StorageLocation(FileLocation.RECYCLE_VIEW, "/", null));
        activity.fragmentController.openFileSystemFragment(fileSystem);
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        activity.supportInvalidateOptionsMenu();
    }

    /**
     * Sorts the current file list with key 0 and the current direction, refreshes it, then flips
     * the direction. Example: the first call sorts with 1, the next with -1, then 1 again. All
     * three sort methods share the direction, so switching from name to size carries on the
     * alternation. A file list fragment must be present.
     */
    public void sortByName() {
        FileSorter.SortOrder sort = new FileSorter.SortOrder(0, sortDirection);
        FileSorter.sort(activity.getFileListFragment(), sort, true);
        activity.getFileListFragment().refreshCurrent();
        if (sortDirection == 1) {
            sortDirection = -1;
        } else {
            sortDirection = 1;
        }
    }

    /**
     * Same as sortByName with key 1, sharing sortDirection.
     */
    public void sortBySize() {
        FileSorter.SortOrder sort = new FileSorter.SortOrder(1, sortDirection);
        FileSorter.sort(activity.getFileListFragment(), sort, true);
        activity.getFileListFragment().refreshCurrent();
        if (sortDirection == 1) {
            sortDirection = -1;
        } else {
            sortDirection = 1;
        }
    }

    /**
     * Same as sortByName with key 2, sharing sortDirection.
     */
    public void sortByDate() {
        FileSorter.SortOrder sort = new FileSorter.SortOrder(2, sortDirection);
        FileSorter.sort(activity.getFileListFragment(), sort, true);
        activity.getFileListFragment().refreshCurrent();
        if (sortDirection == 1) {
            sortDirection = -1;
        } else {
            sortDirection = 1;
        }
    }

    /**
     * Reads three preferences with defaults: hidden files off, "view" on and coloured navigation
     * off.
     */
    public void loadPreferences() {
        activity.showHidden = prefs.getBoolean("showHidden", false);
        activity.restoredFlag = prefs.getBoolean("view", true);
        colorNavigation = prefs.getBoolean("colorednavigation", false);
    }

    /**
     * Builds the destination's file system from the storage that holds destinationPath, and passes
     * its location into the extract task.
     */
    public void extractTo(FileItem zipFile, FileItem destinationPath) {
        FileSystem fileSystem = FileActions.createFileSystem(
                FileActions.toLocation(FileActions.findStorage(destinationPath.getPath())));

        startExtract(new ExtractService.ExtractTask(zipFile, destinationPath, fileSystem.location, null));

    }


    /**
     * In root mode both fields are dereferenced, so initEngine must have run before this.
     */
    public void releaseResources() {
        if (FileOperationMode.rootMode) {
            handlerThread.quitSafely();
            rootShell.release();
        }
    }

    public void openArchive(String path) {

    }

    /**
     * Puts the task in ExtractService's shared map under a fresh id, and the intent carries only
     * that id under "EXTRACT_ID". It then starts the service and shows an info dialog.
     */
    public void startExtract(ExtractService.ExtractTask task) {
        int notificationId = StorageUtils.getUniqueId();
        Intent intent = new Intent(activity, ExtractService.class);
        intent.putExtra("EXTRACT_ID", notificationId);

        ExtractService.getTasks().put(notificationId, task);

        activity.startService(intent);

        InfoDialog dialog = new InfoDialog(activity, 0,
                IconFactory.create(CommunityMaterial.Icon2.cmd_zip_box),
                ResourceUtils.getString(R.string.extract));
        dialog.show();
    }


    /**
     * Shows a masked input after the dialog is displayed. OK stores the text as the task's
     * password and calls startExtract again; cancel does nothing.
     */
    public void promptPassword(ExtractService.ExtractTask task) {
        InputDialog dialog = new InputDialog(activity, 0,
                IconFactory.create(CommunityMaterial.Icon2.cmd_textbox_password),
                ResourceUtils.getString(R.string.password),
                ResourceUtils.getString(R.string.password));
        dialog.show();
        dialog.setMasked(true);
        dialog.setExtraVisible(false);
        dialog.setHint(ResourceUtils.getString(R.string.password));
        dialog.setNegativeButton(ResourceUtils.getString(R.string.cancel), true, new InputDialog.OnCancelListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialog.setPositiveButton(ResourceUtils.getString(R.string.ok), true, new InputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(View view, String password, String extra) {
                task.password = password;
                startExtract(task);
            }
        });

    }

    /**
     * Shows a "creating" toast, then runs the create in the configured root mode. Each callback
     * hops to the fragment's activity thread. If access is needed, it records the path with
     * operation type 5 and requests storage access. When done, it shows a success toast and
     * refresh, or a failure toast. An invalid name gets a long toast, and an existing name gets a
     * toast and a new-name dialog in the same folder.
     */
    public void createFile(FileEntry2 fe, FileListFragment fileFragment) {
        Toast toast = Toast.makeText(fileFragment.getActivity(),
                fileFragment.getString(R.string.creating_file), Toast.LENGTH_SHORT);
        toast.show();
        FileOperations.create(fe, fileFragment.getActivity(), FileOperationMode.rootMode, new FileOperations.Callback() {
            @Override
            public void onAccessRequired(FileEntry2 entry) {
                fileFragment.getActivity().runOnUiThread(() -> {
                    if (toast != null) {
                        toast.cancel();
                    }
                    activity.operationPath = fe.getPath();
                    activity.operationType = 5;
                    StorageUtils.requestStorageAccess(activity, activity.operationPath);
                });
            }

            @Override
            public void onRenameAccessRequired(FileEntry2 source, FileEntry2 target) {
            }

            @Override
            public void onComplete(FileEntry2 fe, boolean result) {
                if (fileFragment.getActivity() != null) {
                    fileFragment.getActivity().runOnUiThread(() -> {
                        if (result) {
                            Toast.makeText(activity,
                                    fileFragment.getResources().getString(R.string.file_create),
                                    Toast.LENGTH_SHORT).show();
                            fileFragment.refreshCurrent();
                        } else {
                            Toast.makeText(fileFragment.getActivity(),
                                    fileFragment.getString(R.string.operation_unsuccesful),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onInvalidName(FileEntry2 fe) {
                fileFragment.getActivity().runOnUiThread(() -> {
                    if (toast != null) {
                        toast.cancel();
                    }
                    Toast.makeText(fileFragment.getActivity(),
                            fileFragment.getString(R.string.invalid_name) + ": " + fe.getName(),
                            Toast.LENGTH_LONG).show();
                });
            }

            @Override
            public void onExists(FileEntry2 fe) {
                fileFragment.getActivity().runOnUiThread(() -> {
                    if (toast != null) {
                        toast.cancel();
                    }
                    Toast.makeText(activity,
                            activity.getString(R.string.file_exist),
                            Toast.LENGTH_SHORT).show();
                    // The new-name dialog is offered only while the fragment is still attached.
                    if (fileFragment.getActivity() != null) {
                        showRenameDialog(fe.getCategory(), fe.getParentPath(),
                                fileFragment);
                    }
                });
            }
        });
    }

    /**
     * Asks for a file name and calls createFile with folderPath + "/" + name. Example: folder
     * /sd/Docs and input notes.txt give /sd/Docs/notes.txt. If that name also exists, createFile's
     * onExists opens this dialog again.
     */
    void showRenameDialog(FileCategory fsCategory, String folderPath,
                          FileListFragment fileFragment) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.cv_rename_dir, null);
        EditText editText = dialogView.findViewById(R.id.name_dir);
        final PromptDialog dialog = DialogHelper
                .buildInputDialog(activity,
                        new String[]{activity.getResources().getString(R.string
                                .new_file), "", activity.getResources().getString(R.string
                                .new_file),
                                activity.getResources().getString(R.string.create),
                                activity.getResources().getString(R.string.cancel), null});
        dialog.getActionButton(DialogButton.POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filename = dialog.getInputEditText().getText().toString();
                FileEntry2 fe = new FileEntry2(fsCategory, folderPath +
                        "/" + filename);
                createFile(fe, fileFragment);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Result of loadFileList: the success flag, the message (empty on success) and the loaded path
     * records (null on failure).
     */
    class LoadResult {
        boolean success;
        String message;
        List<PathRecord> files;

        LoadResult(boolean success, String message, List<PathRecord> files) {
            this.success = success;
            this.message = message;
            this.files = files;
        }
    }

}
