/*
 * Scans storage for app cache data, leftover .tmp, .temp and .apk files and empty folders, then
 * lists them as expandable groups with a running byte total and deletes what the user leaves
 * checked. onCreateView picks the screen from the JunkViewModel state and from how long ago the
 * last clean happened. A new scan runs junkScanRunnable on a worker thread, which fills
 * parentGroups as System Cache, Residual APK and Empty Folders, stores them in the ViewModel and
 * posts back to the main-thread handler to bind a JunkParentAdapter, whose toggles sizeListener
 * turns into changes of totalSize. A clean press sets cleaning and deletes the checked files and
 * folders on another thread, clearing app caches through the system clear-cache screen or
 * directly. Three seconds later it shows the cleaned layout and stores the time, which holds off
 * rescans for 30 minutes. Worker threads reach the UI only through handler, which onDestroy
 * empties and sets to null.
 */
package app.explorer.ui;

import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.format.Formatter;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import fileexplorer.filemanager.R;

import app.storage.FileDeleter;
import app.storage.IconLoader;

import model.CacheGroup;
import model.CacheItem;

import junk.list.JunkParentAdapter;
import junk.list.JunkSelectionListener;
import junk.list.JunkViewModel;

import util.CachePrefs;
import util.FileSizeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import pokercc.android.expandablerecyclerview.ExpandableRecyclerView;

/**
 * Built through newInstance; onAttach and onCreate set context, handler, prefs and the lists
 * before onCreateView and the scans read them.
 */
public class JunkCleanerFragment extends Fragment {


    ConstraintLayout mainLayout;
    ScrollView scrollView;
    private FrameLayout cleanedLayout;
    private TextView sizeText, statusText;
    private Button cleanButton;
    private ExpandableRecyclerView recyclerView;
    private JunkParentAdapter adapter;
    private CircularProgressIndicator progressIndicator;

    /**
     * Captured in onAttach; worker threads use it for the package manager, package contexts and
     * size formatting.
     */
    private Context context;
    /**
     * Byte sums for the three groups: the scans add to them, and subtract instead while cleaning
     * is true.
     */
    private long emptyFolderSize, systemCacheSize, residualApkSize;
    /**
     * Running byte total shown in sizeText; it is written both by worker-thread scans and by
     * sizeListener on the main thread, and mirrored into the ViewModel so showCachedResult can
     * restore it after the view is recreated.
     */
    private long totalSize;
    /**
     * Main-looper handler through which every worker-thread UI update is posted; onDestroy sets it
     * to null, so later posts are skipped.
     */
    private Handler handler;
    private JunkViewModel viewModel;

    /**
     * Built in a fixed order, System Cache first, then Residual APK, then Empty Folders;
     * showScanned and showAppList read indices 1 and 2, and the cleaning branches of the scans
     * remove index 0.
     */
    private ArrayList<CacheGroup> parentGroups;
    /**
     * Child lists for the three groups; deleteResidualFiles walks residualFiles and emptyFolders
     * to find what to delete.
     */
    private ArrayList<CacheItem> appItems, residualFiles, emptyFolders;

    /**
     * Holds "KeyJunkTimeStamp", the millisecond time of the last finished clean, which
     * onCreateView compares with the current time.
     */
    CachePrefs prefs;

    /**
     * Set by onCleanClicked; from then on the scans subtract sizes instead of adding them, and
     * showScanned leaves the spinner running.
     */
    private boolean cleaning = false;
    /**
     * Keeps totalSize equal to the checked sizes as the adapter reports toggles; for example a 5
     * MB total minus an unchecked 2 MB child becomes 3 MB. Parent toggles use the whole size of
     * the group at that position in parentGroups, so parentGroups must match the list the adapter
     * shows.
     */
    private final JunkSelectionListener sizeListener = new JunkSelectionListener() {

        @Override
        public void onChildChecked(long size) {
            totalSize += size;
            sizeText.setText(Formatter.formatFileSize(context, totalSize));
            viewModel.setLastTotalSize(totalSize);
        }

        @Override
        public void onChildUnchecked(long size) {
            totalSize -= size;
            sizeText.setText(Formatter.formatFileSize(context, totalSize));
            viewModel.setLastTotalSize(totalSize);
        }

        @Override
        public void onParentUnchecked(int position) {
            CacheGroup group = parentGroups.get(position);
            long size = group.getSize();
            totalSize -= size;
            sizeText.setText(Formatter.formatFileSize(context, totalSize));
            viewModel.setLastTotalSize(totalSize);
        }

        @Override
        public void onParentChecked(int position) {
            CacheGroup group = parentGroups.get(position);
            long size = group.getSize();
            totalSize += size;
            sizeText.setText(Formatter.formatFileSize(context, totalSize));
            viewModel.setLastTotalSize(totalSize);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_junk_cleaner, container, false);
        // Scoped to this fragment, so the stored list, last total and screen state outlive a
        // recreated view.
        viewModel = new ViewModelProvider(this).get(JunkViewModel.class);

        bindViews(view);


        // Defaults to 0 when no clean was ever stored, so on a first open now minus 0 exceeds 30
        // minutes and a scan runs.
        long lastScanTime = prefs.getLong("KeyJunkTimeStamp", 0L);
        long now = System.currentTimeMillis();
        // State 0 is set while scanning, 1 once results are shown, and 2 after a clean. The
        // 30-minute check below runs afterwards and can replace the view this block chose.
        if (viewModel.getScreenState() == 0) {
            startProgressAnimation();

        } else if (viewModel.getScreenState() == 1) {
            showCachedResult();

        } else if (viewModel.getScreenState() == 2) {
            showCleanedState();
        }

        // scan again only when the last clean is more than 30 minutes old
        if (now - lastScanTime > 1800000L) {
            // A null value means no scan has published a list to this ViewModel yet, so a scan
            // starts; otherwise the stored list is shown without rescanning.
            if (viewModel.getListLiveData().getValue() == null) {
                startProgressAnimation();
                new Thread(junkScanRunnable).start();
            } else {
                showCachedResult();
            }

        } else {
            // Recent-clean case: for example a clean 10 minutes ago shows the spinner and "0 KB",
            // then the cleaned layout 2 seconds later.
            startProgressAnimation();
            sizeText.setText(0 + " KB");
            handler.postDelayed(this::showAlreadyCleaned, 2000);
        }


        return view;
    }

/**
 * Deletion runs on a worker thread, and the result screen appears after a fixed 3000 ms, not when
 * the deletion finishes.
 */
private void onCleanClicked(View v) {
    // Set before the delete thread starts, so a scan still running on its worker thread switches
    // to subtracting sizes.
    cleaning = true;
    cleanButton.setVisibility(View.GONE);
    if (scrollView != null) scrollView.setVisibility(View.GONE);
    startProgressAnimation();

    // Residual files delete karne ka thread
    startDeleteResidual();

    // delay ke baad result show karo
    handler.postDelayed(this::showCleanedResult, 3000);
}

    private void showCleanedState() {
        mainLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        cleanedLayout.setVisibility(View.VISIBLE);
        cleanButton.setVisibility(View.GONE);
    }

    /**
     * The total comes from the ViewModel rather than from the group sizes, so checkbox changes
     * made before the view was recreated are kept.
     */
    private void showCachedResult() {
        // Existing UI dikhao (cached data ke liye)
        mainLayout.setVisibility(View.VISIBLE);
        if (scrollView != null) scrollView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        cleanedLayout.setVisibility(View.GONE);

        // ViewModel se last updated size fetch karo
        totalSize = viewModel.getLastTotalSize();
        sizeText.setText(Formatter.formatFileSize(context, totalSize));

        // List se data show karna
        viewModel.getList().observe(getViewLifecycleOwner(), this::showAppList);


    }

    /**
     * The timestamp written here is what the 30-minute check in onCreateView reads, and state 2
     * makes the next onCreateView call showCleanedState.
     */
    private void showCleanedResult() {
        stopProgressAnimation();
        sizeText.setText("0 KB");

        prefs.putLong("KeyJunkTimeStamp", System.currentTimeMillis());

        statusText.setVisibility(View.GONE);
        cleanButton.setVisibility(View.GONE);
        if (scrollView != null) scrollView.setVisibility(View.GONE);

        mainLayout.setVisibility(View.GONE);
        cleanedLayout.setVisibility(View.VISIBLE);

        viewModel.setScreenState(2);
    }

    /**
     * Used when the last clean is under 30 minutes old; it changes neither the stored timestamp
     * nor the screen state.
     */
    private void showAlreadyCleaned() {
        stopProgressAnimation();
        Bundle b = new Bundle();
        b.putBoolean("ALREADY_CLEANED", true);
        mainLayout.setVisibility(View.GONE);
        cleanButton.setVisibility(View.GONE);
        if (scrollView != null) scrollView.setVisibility(View.GONE);

        cleanedLayout.setVisibility(View.VISIBLE);


    }

    /**
     * Started on a worker thread from onCreateView: Android Q and later read cache sizes from
     * StorageStatsManager, older versions measure cache folders through package contexts, and the
     * residual and empty-folder scan then stores the full list in the ViewModel.
     */
    Runnable junkScanRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                scanAppCacheStats();
            } else {
                scanAppCacheLegacy();
            }

            scanResidualAndEmpty();


            // handler is null after onDestroy, and the post is then skipped.
            if (handler != null) {
                handler.post(this::postShow);
            }
        }

        private void postShow() {
            // Without a view (the fragment waits on the back stack) onCreateView shows the stored
            // list when the view comes back.
            if (getView() == null) return;
            viewModel.getList().observe(
                    getViewLifecycleOwner(),
                    this::showScanned
            );
        }

        private void showScanned(List<CacheGroup> list) {
            // The stored list can be the scan of the instance this one replaced, so the groups and
            // the items to clean are taken from it.
            parentGroups = new ArrayList<>(list);
            // Index 1 is Residual APK and index 2 is Empty Folders, following the order in which
            // scanResidualAndEmpty appends them after System Cache, so the list must hold at least
            // three groups.
            residualFiles = new ArrayList<>(list.get(1).getChildList());
            emptyFolders = new ArrayList<>(list.get(2).getChildList());
            adapter = new JunkParentAdapter(list);
            adapter.setListener(sizeListener);
            recyclerView.setAdapter(adapter);

            statusText.setText("Scanning Completed...");
            cleanButton.setVisibility(View.VISIBLE);
            if (scrollView != null) scrollView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            // If the clean button was pressed before the scan ended, the spinner keeps running
            // until showCleanedResult stops it.
            if (!cleaning) {
                stopProgressAnimation();
            }
            viewModel.setScreenState(1);
        }

    };

    /**
     * The runnable replaces any earlier one in progressRunnable, so stopProgressAnimation can
     * cancel the one most recently scheduled.
     */
    private void animateProgressTo(final double targetProgress, int duration) {
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                progressIndicator.setCurrentProgress(targetProgress);
            }
        };

        if (handler != null) {
            handler.postDelayed(progressRunnable, duration);
        }
    }

    /**
     * scrollView can be absent from the inflated layout, in which case findViewById returns null,
     * hence the null checks wherever it is used.
     */
    private void bindViews(View view) {

        mainLayout = view.findViewById(R.id.main);
        scrollView = view.findViewById(com.renmerel.adengine.R.id.scrollView);
        cleanedLayout = view.findViewById(R.id.junk_clean_successful);
        sizeText = view.findViewById(R.id.junkCleaner_totalCache_textView);
        statusText = view.findViewById(R.id.text_view_scanning_cache);
        cleanButton = view.findViewById(R.id.button_clear_all_junk);
        recyclerView = view.findViewById(R.id.recyclerview_junk_cleaner_parent);
        progressIndicator = view.findViewById(R.id.junkCleaner_circular_progress_bar_outer);
        // A maximum of 100 makes the 0 and 100 targets of the progress loop the empty and full
        // ring.
        progressIndicator.setMaxProgress(100);

        LinearLayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        view.findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        cleanButton.setOnClickListener(this::onCleanClicked);
    }

    private void onBackClicked(View view) {
        requireActivity().onBackPressed();
    }

    public static JunkCleanerFragment newInstance() {
        return new JunkCleanerFragment();
    }

    /**
     * Clearing the queue cancels pending progress ticks, the delayed result screens and any posts
     * already queued by worker threads; with handler set to null, their later handler checks skip
     * posting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        if (handler != null) {
            handler.removeCallbacksAndMessages(null); // sab callbacks hata do
            handler = null; // reference hata do
        }
    }

    /**
     * onAttach has already run, so context is set when CachePrefs.getInstance reads it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSharedElementEnterTransition(TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move));
        setSharedElementReturnTransition(TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move));

        handler = new Handler(Looper.getMainLooper());
        // Created here so the worker-thread scans always have lists to add to.
        parentGroups = new ArrayList<>();
        appItems = new ArrayList<>();
        residualFiles = new ArrayList<>();
        emptyFolders = new ArrayList<>();

        prefs = CachePrefs.getInstance(context);

    }

    /**
     * Unlike showScanned, it leaves view visibility to showCachedResult and does not change the
     * screen state.
     */
    private void showAppList(List<CacheGroup> groups) {
        // A recreated fragment takes the groups and the items to clean from the stored list.
        parentGroups = new ArrayList<>(groups);
        residualFiles = new ArrayList<>(groups.get(1).getChildList());
        emptyFolders = new ArrayList<>(groups.get(2).getChildList());
        adapter = new JunkParentAdapter(groups);
        adapter.setListener(sizeListener);
        recyclerView.setAdapter(adapter);
        statusText.setText("Scanning Completed...");
        cleanButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    /**
     * Depth-first walk in which only a directory with zero entries is collected, so a folder
     * holding only empty subfolders is not listed itself, only its empty leaves; an unreadable
     * directory, where listFiles returns null, is skipped.
     */
    public void scanEmptyFolders(File folder) {
        if (folder == null || !folder.exists() || !folder.isDirectory()) return;

        File[] files = folder.listFiles();
        if (files == null) return;

        if (files.length == 0) {
            // The item's size is File.length of the directory itself.
            long size = folder.length();

            // While cleaning, the size is subtracted only while totalSize is above zero; the item
            // is added to emptyFolders in both modes.
            if (cleaning) {
                if (totalSize > 0) {
                    emptyFolderSize -= size;
                    totalSize -= size;
                }
            } else {
                emptyFolderSize += size;
                totalSize += size;
            }

            if (handler != null) {
                handler.post(this::refreshTotalText);
            }

            // Create CacheItem for this empty folder
            Drawable icon = IconLoader.getIcon("ResidualOrEmpty");
            CacheItem item = new CacheItem(
                    folder.toString(),   // identifier (file path)
                    folder.getName(),    // display name
                    size,                // size
                    icon
            );
            item.setType("ResidualOrEmpty");
            emptyFolders.add(item);
        } else {
            // recursively scan subfolders
            for (File f : files) {
                scanEmptyFolders(f);
            }
        }
    }


    /**
     * 999 is the request code deleteResidualFiles uses for the system clear-cache screen; any
     * result other than RESULT_OK leaves the screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {

                showCleanedState();
                Toast.makeText(context, "junk cleaned", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posted once per package by scanAppCacheLegacy, so the screen state is set back to 0 during
     * each pass of that scan.
     */
    private void showScanningStatus() {
        statusText.setText("Fetching to clean the cache");

        viewModel.setScreenState(0);
    }

    /**
     * The listener is set before the first target so that reaching 100 starts the loop run by
     * onProgressChanged.
     */
    private void startProgressAnimation() {
        progressIndicator.setAnimationEnabled(true);

        progressIndicator.setOnProgressChangeListener((progress, maxProgress) -> {
            onProgressChanged(progress, maxProgress);
        });
        progressIndicator.setCurrentProgress(100.0);
    }

    /**
     * Only exact 0 and 100 react: reaching 100 enables animation and sets 0 after 1.5 s, and
     * reaching 0 disables animation and sets 100 after 1 s, which repeats until
     * stopProgressAnimation.
     */
    private void onProgressChanged(double progress, double maxProgress) {

        if (progress == 0) {
            progressIndicator.setAnimationEnabled(false);
            animateProgressTo(100, 1000);
        }
        if (progress == 100) {
            progressIndicator.setAnimationEnabled(true);
            animateProgressTo(0, 1500);
        }
    }

    private void stopProgressAnimation() {
        // The listener is removed first so the final setCurrentProgress(100.0) does not schedule
        // another cycle; the ring is left full.
        progressIndicator.setOnProgressChangeListener(null);
        handler.removeCallbacks(progressRunnable);
        progressIndicator.setCurrentProgress(100.0);
    }

    private Runnable progressRunnable;


    /**
     * Each measurement covers a cache folder. Any exception is passed up to the per-package catch
     * in the caller.
     */
    public long getCacheSize(Context context) throws Exception {
        Log.d("fileNameSizeCache", "file name to calculate size :" + context.getPackageName());

        // Sum in bytes: for example a 4 MB cache folder, a 1 MB code cache and a 2 MB external
        // cache give 7 MB.
        long cacheSize = FileSizeUtil.getFolderSize(context.getCacheDir());
        if (VersionUtil.supportsCodeCache()) {
            cacheSize += FileSizeUtil.getFolderSize(context.getCodeCacheDir());
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += FileSizeUtil.getFolderSize(context.getExternalCacheDir());
            Log.d("getTotalCacheSize: ", context + " : " + cacheSize);
        }
        return cacheSize;
    }

    /**
     * Each cache folder is deleted with what it holds.
     */
    public static void clearCacheDirs(Context context) {
        // Deletes the same folders, under the same conditions, that getCacheSize measures.
        FileDeleter.delete(context.getCacheDir());
        if (VersionUtil.supportsCodeCache()) {
            FileDeleter.delete(context.getCodeCacheDir());
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            FileDeleter.delete(context.getExternalCacheDir());

    }


    /**
     * Depth-first walk that collects only files; the suffix match is case-sensitive, so
     * "setup.apk" is collected and "setup.APK" is not.
     */
    public void scanResidualFiles(File dir) throws Exception {

        if (!dir.exists()) return;

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    scanResidualFiles(f);
                }
            }
        } else if (dir.isFile()) {
            String fileName = dir.getName();

            if (fileName.endsWith(".tmp") || fileName.endsWith(".temp") || fileName.endsWith(".apk")) {
                long size = dir.length();

                // While cleaning, the size is subtracted only while totalSize is above zero; the
                // item is added in both modes.
                if (cleaning) {
                    if (totalSize > 0) {
                        residualApkSize -= size;
                        totalSize -= size;
                    }

                } else {

                    residualApkSize += size;
                    totalSize += size;

                }

                if (handler != null) {
                    // refreshSizeText updates only the text; the ViewModel total is stored by
                    // scanResidualAndEmpty after both file scans end.
                    handler.post(this::refreshSizeText);
                }


                Drawable icon = IconLoader.getIcon("ResidualOrEmpty");
                String identifier = dir.toString();
                CacheItem item = new CacheItem(
                        identifier,
                        fileName,
                        size,
                        icon
                );
                item.setType("ResidualOrEmpty");
                residualFiles.add(item);
            }
        }
    }


    private void refreshSizeText() {
        sizeText.setText(FileSizeUtil.formatSize(totalSize));
    }

    /**
     * Same text update as refreshSizeText, and it also stores the total in the ViewModel so
     * showCachedResult can restore it.
     */
    private void refreshTotalText() {
        sizeText.setText(FileSizeUtil.formatSize(totalSize));
        viewModel.setLastTotalSize(totalSize);
    }

    /**
     * The posted tasks are kept over a pause, so a clean or scan that ends while the screen is
     * paused (for example under the clear-cache screen) still shows its result and writes the clean
     * timestamp. onDestroy removes them.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i("LifecycleJunk", "onPause");
    }

    private void refreshTotalSize() {
        sizeText.setText(FileSizeUtil.formatSize(totalSize));
        viewModel.setLastTotalSize(totalSize);
    }

    /**
     * Same steps as junkScanRunnable, but it switches to StorageStatsManager from Android O and
     * ends in finishScan.
     */
    Runnable legacyScanRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("kkk", "run: junkrunnable within if condition");

                scanAppCacheStats();
            } else {
                Log.d("kkk", "run: junkrunnable within else condition");

                scanAppCacheLegacy();
            }
            Log.d("kkk", "run: junkrunnable out if condition condition");

            scanResidualAndEmpty();

            if (handler != null) {
                handler.post(this::finishScan);
            }

        }


        // Unlike showScanned, it hides the main layout and the clean button, leaves the list
        // visible and does not change the screen state.
        private void finishScan() {
            if (getView() == null) return;
            viewModel.getList().observe(
                    getViewLifecycleOwner(),
                    this::createAdapter
            );

            adapter.setListener(sizeListener);
            recyclerView.setAdapter(adapter);

            statusText.setText("Scanning Completed...");
            mainLayout.setVisibility(View.GONE);
            cleanButton.setVisibility(View.GONE);
            if (scrollView != null) scrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (!cleaning) {
                stopProgressAnimation();
            }

        }

        private void createAdapter(List<CacheGroup> list) {
            adapter = new JunkParentAdapter(list);
        }

    };

    /**
     * Runs on its own thread because it walks every installed package.
     */
    private void startDeleteCaches() {
        new Thread(() -> {
            clearAllPackageCaches();
        }).start();
    }

    private void startDeleteResidual() {
        new Thread(() -> {
            deleteResidualFiles(); // apk/tmp delete
        }).start();
    }

    /**
     * Where the clear-cache intent is supported, the system activity is started with request code
     * 999, which onActivityResult handles; otherwise package caches are deleted on a separate
     * thread. The checked files and folders are then deleted, and File.delete results are ignored,
     * so a folder that is no longer empty stays.
     */
    private void deleteResidualFiles() {

        // yahi se cache delete chalu hoga
        if (VersionUtil.supportsClearCacheIntent()) {
            Intent i = new Intent(StorageManager.ACTION_CLEAR_APP_CACHE);
            startActivityForResult(i, 999);
        } else {
            startDeleteCaches();
        }


        // Runs on the thread from startDeleteResidual; each path is the File.toString identifier
        // the scans stored in the CacheItem.
        for (CacheItem item : residualFiles) {
            if (!item.isChecked()) continue;
            File file = new File(item.getPath()); // item contains file path
            if (file.exists()) {
                file.delete();
            }
        }


        for (CacheItem item : emptyFolders) {
            if (item == null || !item.isChecked()) continue;

            File folder = new File(item.getPath());
            if (folder.exists()) {
                folder.delete();
            }
        }

    }

    /**
     * Each package has its own try block, so one package whose context cannot be created is skipped
     * and the remaining packages are still cleared.
     */
    private void clearAllPackageCaches() {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        final int total = packages.size();
        for (int i = 0; i < total; i++) {
            PackageInfo info = packages.get(i);
            try {
                // Each package's cache folders are reached through a context created for that
                // package.
                Context otherContext = context.createPackageContext(info.packageName, 0);
                Log.d("deleted", "Going to delete cache for :: " + info.packageName);
                clearCacheDirs(otherContext);
                int percent = (i * 100) / total;

                if (handler != null) {
                    handler.post(JunkCleanerFragment::noOp);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private static void noOp() {
    }


    /**
     * Measures each package's cache folders through its package context and, when not cleaning,
     * adds a CacheItem per package; the "System Cache" group is appended to parentGroups and,
     * since this runs before scanResidualAndEmpty, ends up at index 0.
     */
    private void scanAppCacheLegacy() {

        // Reset so the System Cache group counts only this pass; totalSize is not reset and keeps
        // adding.
        systemCacheSize = 0;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);


        for (PackageInfo packageInfo : packageInfos) {
            try {
                Context packageContext = context.createPackageContext(packageInfo.packageName, 0);
                Log.d("ChildListAllApp", "AppName  : " + packageInfo.packageName + " ||  " + packageContext);
                long appCacheSize = getCacheSize(packageContext);


                String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                String packageName = packageInfo.packageName;
                if (cleaning) {
                    systemCacheSize -= appCacheSize;
                    totalSize -= appCacheSize;
                } else {

                    systemCacheSize += appCacheSize;
                    totalSize += appCacheSize;

                    Drawable icon = IconLoader.getIcon(packageName);

                    CacheItem appItem = new CacheItem(
                            packageName, appName, appCacheSize, icon
                    );
                    appItems.add(appItem);
                }

                // Two tasks are posted per package, so the text follows the running total while
                // the scan goes on.
                if (handler != null) {
                    handler.post(this::refreshTotalSize);
                    handler.post(this::showScanningStatus);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // In cleaning mode the group at index 0 is removed instead of a new one being added.
        if (cleaning) {
            parentGroups.remove(0);
        } else {


            Log.d("add", "getAppCacheSize: system cache");
            CacheGroup appGroup = new CacheGroup(
                    "System Cache",
                    systemCacheSize,
                    appItems
            );
            parentGroups.add(appGroup);

        }
        Log.d("listsize", "parentList Size::  " + parentGroups.size());

    }


    /**
     * Queries StorageStats for each installed package under the current user; only cache bytes go
     * into the totals and items, while app and data sizes are only logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void scanAppCacheStats() {
        systemCacheSize = 0;
        StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> packInfoList = packageManager.getInstalledPackages(0);

        for (PackageInfo p : packInfoList) {

            UUID storageUuid = p.applicationInfo.storageUuid;

            try {
                // Per package: apps that share a uid would each report the whole uid's cache.
                StorageStats stats = manager.queryStatsForPackage(storageUuid, p.packageName, Process.myUserHandle());
                long appSize = stats.getAppBytes();
                long dataSize = stats.getDataBytes();
                long cacheSize = stats.getCacheBytes();

                String sAppSize = Formatter.formatFileSize(context, appSize);
                String sDataSize = Formatter.formatFileSize(context, dataSize);
                String sCacheSize = Formatter.formatFileSize(context, cacheSize);
                String appName = p.applicationInfo.loadLabel(packageManager).toString();
                String path = p.applicationInfo.publicSourceDir.toString();
                if (cleaning) {
                    // While cleaning, the cache size is subtracted only while the total is above
                    // 100000 bytes; otherwise the total is set to 0, for example 80000 becomes 0,
                    // and systemCacheSize stays as it is.
                    if (totalSize > 100000) {
                        totalSize -= cacheSize;
                        systemCacheSize -= cacheSize;

                    } else {
                        totalSize = 0;
                    }
                } else {
                    totalSize += cacheSize;
                    systemCacheSize += cacheSize;
                }
                String packageName = p.packageName;

                Drawable icon = IconLoader.getIcon(packageName);

                CacheItem appItem = new CacheItem(
                        packageName, appName, cacheSize, icon
                );
                // Unlike scanAppCacheLegacy, the item is added in both modes.
                appItems.add(appItem);

                Log.d("ChildListAllApp", "AppName  : " + appName + p.packageName + " : " + appItems.size());

                if (handler != null) {
                    // The runnable reads totalSize when it runs on the main thread, so it shows
                    // the value current at that moment.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sizeText.setText(Formatter.formatFileSize(context, totalSize));
                            statusText.setText("Fetching to clean the cache");
                        }
                    });
                }

                Log.d("MyCache", "AppName  : " + appName);
                Log.d("MyCache", "appSize: " + sAppSize);
                Log.d("MyCache", "dataSize: " + sDataSize);
                Log.d("MyCache", "cacheSize: " + sCacheSize);
                Log.d("MyCache", "=============================================== ");
            } catch (IOException | PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }


        if (cleaning) {
            parentGroups.remove(0);
        } else {
            Log.d("sys", "getAllAppCacheSize: system cache");

            CacheGroup appGroup = new CacheGroup(
                    "System Cache",
                    systemCacheSize,
                    appItems
            );
            parentGroups.add(appGroup);
            Log.d("listsize", "parentList Size::  " + parentGroups.size());
        }


        if (handler != null) {
            handler.post(() -> observeAppList());
        }

    }

    /**
     * Skipped when the fragment has no view; showAppAdapter installs an adapter without
     * sizeListener and does not store it in the adapter field.
     */
    private void observeAppList() {
        if (getView() == null) return;
        viewModel.getList().observe(getViewLifecycleOwner(), this::showAppAdapter);
    }

    private void showAppAdapter(List<CacheGroup> list) {
        recyclerView.setAdapter(new JunkParentAdapter(list));
    }

    /**
     * The folder scanned is the primary shared storage ("/sdcard"). Residual files are collected
     * before empty folders, so "Residual APK" is added to parentGroups ahead of "Empty Folders".
     */
    public void scanResidualAndEmpty() {

        File root = Environment.getExternalStorageDirectory();

        // One try covers both scans, so an exception in the residual scan skips the empty-folder
        // scan, and the groups are still built from what was collected.
        try {
            scanResidualFiles(root);
            scanEmptyFolders(root);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cleaning) {
            parentGroups.remove(0);
        } else {
            Log.d("add", "getAppCacheSize: empty folder");
            CacheGroup residualGroup = new CacheGroup(
                    "Residual APK",
                    residualApkSize,
                    residualFiles
            );
            CacheGroup emptyGroup = new CacheGroup(
                    "Empty Folders",
                    emptyFolderSize,
                    emptyFolders
            );
            parentGroups.add(residualGroup);
            parentGroups.add(emptyGroup);
            // Storing the list here is what the null check in onCreateView and the observers in
            // postShow and showCachedResult depend on; the total is stored with it.
            viewModel.setList(parentGroups);
            viewModel.setLastTotalSize(totalSize);
        }

    }

}
