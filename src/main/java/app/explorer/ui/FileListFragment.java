/*
 * Shows one file system's listing in a RecyclerView: local folders, media categories, cloud,
 * recycle bin, hidden cabinet and recent files. Around the list it adds a breadcrumb bar, search,
 * a selection mode for delete, copy and move, a paste button, sorting, and hiding folders behind a
 * PIN. File systems sit on a FileSystemStack whose top is the one on screen, and each carries its
 * own NavigationHistory, cache and search state. Navigation calls loadDirectory, which starts a
 * FileLoaderTask; onFilesLoaded then installs a listing into a fresh adapter and layout manager.
 * EventBus events are handled between onStart and onStop, and the "loadlist" broadcast between
 * onResume and onPause.
 */
package app.explorer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import errors.ErrorReporter;
import model.FileItem;
import app.files.SearchState;
import app.files.ViewModePrefs;
import app.fs.AppsBrowser;
import app.fs.AudioBrowser;
import app.fs.CategoryBrowser;
import app.fs.CloudBrowser;
import app.fs.DocumentsBrowser;
import app.fs.FileSystem;
import app.fs.HiddenCabinetBrowser;
import app.media2.ImagesBrowser;
import app.media2.MediaStoreBrowser;
import app.fs.VideosBrowser;
import app.fs.LocalFileSystem;
import app.media2.RecentFilesBrowser;
import app.fs.RecycleBinBrowser;
import app.fsutil.FileChangeEvent;
import icons.IconFactory;
import app.loader.FileLoaderTask;
import app.locations.FileLocation;
import app.lock.PinManager;
import app.media.FileGroup;
import app.media.MainNavigator;
import app.media.SearchBean;
import app.media.MimeTypes;
import messages.MessageUtils;
import events.RefreshEvent;
import app.messages.SettingsChangedEvent;
import operations.FileEntry2;
import app.nav.NavigationHistory;
import storage.StorageLocation;
import operations.FileOperationHelper;
import app.ops.FileOperations;
import app.ops.FileSystemStack;
import app.ops.ShortcutCodec;
import app.permissions.WritePermissionChecker;
import pinrepository.PinRepository;
import records.PathRecord;
import pinresult.PinResult;
import app.storage.FileCategory;
import app.storage.HiddenPaths;
import app.storage.MediaStoreHelper;
import app.storage.PinStorage;
import app.storage.StorageUtils;
import volumes.QueryParams;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.system.exception.ESFPermissionException;
import es.lorratec.file.manager.fileexplorer.system.service.PasteFileService;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import fileexplorer.filemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.dialog.InputDialog;

/**
 * Registered as the SearchView's query listener in initViews, so typing filters the list and
 * submitting starts a search below the folder on screen.
 */
public class FileListFragment extends Fragment implements SearchView.OnQueryTextListener {



    // Static Fields
    public static MainActivity mainActivity;
    /**
     * Static index into the adapter's rows; onDeleteClick uses it to pick the item whose parent a
     * collection delete runs against.
     */
    public static int selectedPosition;

    /**
     * Static copy of the "showHidden" preference, read again in onActivityCreated and when a
     * SettingsChangedEvent reports a change.
     */
    public static boolean showHidden;

    private final int requestCode = 12;


    // State Flags
    public boolean showingResults = false;

    /**
     * When true, clicks toggle selection instead of opening items; it is saved with up to 999
     * selected positions and restored in restoreState.
     */
    public boolean selectionMode;
    public boolean circularImages;
    public boolean showPermissions;
    public boolean showLastModified;
    public boolean enabled = true;
    public boolean active = true;
    public boolean dashboardAsBack = false;
    public boolean showDividers;
    public boolean showThumbs;
    public boolean coloriseIcons;
    public boolean showFileSize = true, showFolderSize = true;

    private int scrollState;
    public int folderCount, fileCount;
    /**
     * Read from the "hidemode" preference in onCreate, defaulting to 0.
     */
    int hideMode;

    public FileGroup fileGroup;
    public FileOperationHelper fileOperationManager;
    /**
     * The top of the stack is the file system on screen; pushFileSystem moves an already present
     * equal one to the top, so it appears at most once.
     */
    FileSystemStack fileSystems;

    /**
     * The listing last passed to onFilesLoaded; the adapter is built on this same list, so
     * loadDirectory's clear() also empties what the adapter shows.
     */
    public ArrayList<FileItem> files;

    public ArrayList<FileEntry2> entries = new ArrayList<>();

    // Fields
    public SwipeRefreshLayout swipeRefreshLayout;
    public FileListAdapter adapter;

    public Resources resources;

    public TextView pathNameView, titleView, subtitleView, fullPathView, messageView;

    public FileActions fileActions;

    public ViewModePrefs.ViewMode viewMode;

    public ActionMode actionMode;

    public SharedPreferences preferences;

    public FrameLayout pathBarFrame;

    public LinearLayout pathButtons;

    public HorizontalScrollView pathScroll, pathScrollSecondary;

    /**
     * Folder waiting for a PIN to be set or verified; the PIN listeners hide it, and hideFolder
     * resets it to "".
     */
    public String pendingHidePath = "";
    /**
     * Keyed by getCurrentPathKey; each Bundle holds "index", the first visible row, and "top",
     * that row's pixel offset, and is restored only when a load does not push history.
     */
    HashMap<String, Bundle> scrollPositions = new HashMap<>();

    FileListFragment self = this;
    View dividerView, deepSearchView;

    String itemsLabel;

    RelativeLayout emptyLayout;

    SearchView searchView;
    DisplayMetrics displayMetrics;

    LinearLayoutManager listLayoutManager;

    GridLayoutManager gridLayoutManager;

    public LinearLayout pathBar;

    public RecyclerView recyclerView;

    public TextView fileCountView;

    boolean firstLayout = false, listLoaded = true;
    /**
     * Set by every loadDirectory from the location; when true, the overflow button opens the sort
     * menu directly.
     */
    private boolean recycleBinMode = false;

    private View rootView;

    /**
     * At most one listing load runs at a time: loadDirectory and loadSearch abort this task before
     * anything new starts.
     */
    FileLoaderTask loaderTask;



    @Override
    public boolean onQueryTextChange(String newText) {
        // Only filters the rows already shown; no new search starts until the query is submitted.
        mainActivity.searchHandler.filter(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        mainActivity.searchHandler.filter(query);
        startSearch(query);

        // Dropping focus after the search starts takes the cursor out of the search field.
        searchView.clearFocus();
        return true;
    }

    /**
     * Mutable wrapper around one int; value is a public field that can still be changed after
     * construction.
     */
    public static class IntHolder {
        public int value;
        public IntHolder(int value){
            this.value=value;
        }
    }

    private ImageView pasteButton, emptyImage, selectAllButton;


    public FileListFragment() {
        fileGroup = new FileGroup();
        fileSystems = new FileSystemStack();

        // Sticky events are delivered on register, so a paste that finished or failed before this
        // instance existed would otherwise refresh it when onStart registers it.
        EventBus.getDefault().removeStickyEvent(PasteFileService.PasteFailedEvent.class);
        EventBus.getDefault().removeStickyEvent(PasteFileService.PasteCompleteEvent.class);

    }

    /**
     * Restore the previous saved state
     */
    public FileSystem restoreFileSystem(Bundle savedInstanceState) {
        // Saved state wins over the fragment arguments, and both use the key "FILE_SYSTEM_STATE";
        // with neither, a local file system at the controller's current path is built.
        FileSystem fileSystem = null;
        if (savedInstanceState != null) {
            fileSystem = savedInstanceState.getParcelable("FILE_SYSTEM_STATE");
        } else if (getArguments() != null) {
            fileSystem = getArguments().getParcelable("FILE_SYSTEM_STATE");
        }
        fileSystem = (fileSystem != null ? fileSystem : createDefaultFileSystem());
        // Pushing makes the restored file system the top of the stack, and so the one
        // getFileSystem returns.
        return pushFileSystem(fileSystem);
    }


    /**
     * Creates a new file in the current directory
     */
    public void createFile() {
        // The third argument is true when the loaded listing is empty; files must already hold a
        // listing.
        boolean root = files.isEmpty();
        fileActions.createFile(getFileSystem(), getHistory().getCurrent(), root);
    }


    /**
     * Reuse this fragment to present selected filesystem
     */
    public FileSystem pushFileSystem(FileSystem fileSystem) {
        // find matches by the stack's own rules, so an equal file system already on the stack is
        // removed and the new instance, not the old one, ends up on top and is returned.
        FileSystem old = fileSystems.find(fileSystem);
        if (old != null) {
            fileSystems.remove(old);
        }
        fileSystems.push(fileSystem);
        return fileSystem;
    }

    /**
     * Set content of current dir. fragment
     */
    public void openFileSystem(FileSystem fileSystem) {
        pushFileSystem(fileSystem);
        loadFileSystem(fileSystem);
    }

    /**
     * End file search functionality
     */
    public void endSearch() {
        // The order matters: the search state is nulled before the worker is cancelled, so
        // isSearching already reports false.
        if (!searchView.isIconified()) searchView.setIconified(true);
        showingResults = false;
        onSearchStateChanged(false);
        getFileSystem().search = null;
        cancelSearch();
    }

    /**
     * Searches below the folder on screen with a SearchFragment, whose results MainActivity shows
     * here: image and video views ask MediaStore for their type, the other MediaStore views for
     * the name, and the views of folders walk the folder.
     */
    public void startSearch(String query) {
        // Cancelling first keeps at most one fragment tagged "search", which cancelSearch relies
        // on to find it.
        cancelSearch();
        FileItem root = getHistory().getCurrent();
        getFileSystem().search = new SearchState(root, query);
        SearchBean bean = new SearchBean();
        bean.category = getStorageSource();
        // For example, an ImagesBrowser gives BUCKET_IMAGE with byCategory false, and a
        // LocalFileSystem gives FILE with byCategory true; a MediaStoreBrowser never searches by
        // category.
        bean.byCategory = bean.category == FileCategory.FILE && !(getFileSystem() instanceof MediaStoreBrowser);
        bean.query = query;
        Bundle args = new Bundle();
        args.putString("path", root.getPath());
        args.putSerializable("search_bean", bean);
        SearchFragment worker = new SearchFragment();
        worker.setArguments(args);
        // commitNow adds the worker at once, so a cancelSearch right after can already find it by
        // tag.
        mainActivity.getSupportFragmentManager().beginTransaction().add(worker, "search").commitNow();
    }

    /**
     * Stops the running search, whose results would no longer be shown.
     */
    public void cancelSearch() {
        SearchFragment worker = (SearchFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("search");
        if (worker != null) {
            // cancel(true) may interrupt the running task; the worker is then removed at once so a
            // second search can use the same tag.
            worker.searchTask.cancel(true);
            mainActivity.getSupportFragmentManager().beginTransaction().remove(worker).commitNow();
        }
    }

    /**
     * Collapses the search view and shows the toolbar icons again
     */
    public void collapseSearch() {

        ViewGroup.LayoutParams params = searchView.getLayoutParams();
        // Shrinks the search view back to its icon width and clears
        // DashboardFragment.searchRequested, so the next initViews does not expand it again.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        searchView.setLayoutParams(params);
        DashboardFragment.searchRequested = false;

        // The toggle shows the mode you can switch to: the list button in grid mode, the grid
        // button in list mode.
        if (isGridMode()) {
            rootView.findViewById(R.id.grid).setVisibility(View.GONE);
            rootView.findViewById(R.id.list).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.grid).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.list).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.popup).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ttlLay).setVisibility(View.VISIBLE);

    }

    public void saveScrollPosition() {
        View c = this.recyclerView.getChildAt(0);
        // An empty list has no child, so the offset becomes 0.
        int top = (c == null) ? 0 : c.getTop();
        // Only list mode reads the first visible row; grid mode saves index 0 with the first
        // child's offset. The cast holds because the list manager is a one-column
        // GridLayoutManager.
        int ind = isListMode() ? ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() : 0;
        Bundle data = new Bundle();
        data.putInt("index", ind);
        data.putInt("top", top);
        scrollPositions.put(getCurrentPathKey(), data);
    }


    /**
     * Creates a new folder in the current directory
     */
    public void createFolder() {
        boolean root = files.isEmpty();
        fileActions.createFolder(getFileSystem(), getHistory().getCurrent(), root);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers any pending sticky events at once, such as a new storage
        // device or a finished paste.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onFilesLoaded(ArrayList<FileItem> loadedFiles, FileItem current) {

        try {
            if (loadedFiles != null) {
                // pushToHistory is true for a folder opened by a click; goBack and reload paths
                // set it false, so the history does not grow again.
                if (current.pushToHistory) {
                    getHistory().push(current);
                }
                // An empty listing outside search results shows the empty layout and turns off
                // pull-to-refresh until a non-empty listing arrives.
                if (loadedFiles.size() == 0 && !showingResults) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    swipeRefreshLayout.setEnabled(false);

                } else {
                    swipeRefreshLayout.setEnabled(true);
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                }

                files = loadedFiles;


                // Both useGridLayout and useListLayout reset adapter to null, so a new adapter is
                // always built below and bound to the layout manager just installed. The setItems
                // branch is never reached from here.
                if (FileListFragment.this.isGridMode()) {
                    useGridLayout();

                } else {
                    useListLayout();

                }

                if (adapter == null) {
                    // The adapter gets the fragment for its callbacks, a Glide request manager
                    // tied to this fragment, and the layout manager just installed, cast to
                    // GridLayoutManager as both managers are.
                    adapter = new FileListAdapter(self, loadedFiles, Glide.with(this), (GridLayoutManager) recyclerView.getLayoutManager());

                } else {
                    adapter.setItems(files);
                }
                listLoaded = true;
                try {
                    recyclerView.setAdapter(adapter);
                    if (firstLayout == false) {
                        firstLayout = true;
                    }
                    if (firstLayout == true) {
                        if (isListMode() == true) {
                            firstLayout = false;
                        }
                    }
                    if (showingResults == false) {
                        showingResults = false;
                    }
                    // The saved position is restored only on back or refresh. For example, scroll
                    // in /a, open /a/b (onFileClick saves /a's position), then go back: goBack
                    // clears pushToHistory and /a's index and offset are reapplied.
                    if (!current.pushToHistory && scrollPositions.containsKey(getCurrentPathKey())) {
                        final Bundle data = scrollPositions.get(getCurrentPathKey());
                        if (isListMode()) {
                            listLayoutManager.scrollToPositionWithOffset(data.getInt("index"), data.getInt("top"));
                        } else {
                            gridLayoutManager.scrollToPositionWithOffset(data.getInt("index"), data.getInt("top"));
                        }
                    }
                    recyclerView.scheduleLayoutAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Runs even when loadedFiles is null, so the counts and breadcrumbs are redrawn after
            // every load.
            updateFileCounts();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Get file listing asynchronously
     */
    public void loadDirectory(final FileSystem fileSystem, FileItem file) {
        // Any open action mode is finished and the previous loader aborted, so no result from an
        // older folder arrives after this one starts.
        if (actionMode != null) actionMode.finish();
        if (loaderTask != null)
            loaderTask.abort(true);
        loaderTask = new FileLoaderTask(this, fileSystem, file);
        // THREAD_POOL_EXECUTOR lets this load run in parallel with other AsyncTasks instead of
        // queueing on the default serial executor.
        loaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        recycleBinMode = fileSystem.location.getLocation() == FileLocation.RECYCLE_VIEW;

        // For plain folders the old rows are cleared at once so they are not shown while the new
        // folder loads; collections keep their rows until the result comes.
        if (!fileSystem.isCollection()) {
            if (files != null && !files.isEmpty() && adapter != null) {
                files.clear();
                adapter.notifyDataSetChanged();
            }
        }

        scrollState = 0;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

        });
    }

    public void loadFileSystem(FileSystem fileSystem) {
        loadDirectory(fileSystem, fileSystem.history.getCurrent());
    }

    public void hidePasteButton() {
        pasteButton.setVisibility(View.GONE);
    }

    /**
     * When called by user or any other situation, files should be refreshed.
     */
    public void reloadFileSystem(final FileSystem fileSystem, final boolean pushToHistory) {
        // The flag is set on the current history item, and onFilesLoaded reads it back from the
        // item it receives to decide whether to push history and restore scrolling.
        fileSystem.history.getCurrent().pushToHistory = pushToHistory;
        loadDirectory(fileSystem, fileSystem.history.getCurrent());
    }

    public int xdpiToPx(int px) {
        if (displayMetrics == null) {
            displayMetrics = getResources().getDisplayMetrics();
        }
        // Scales by the physical horizontal dpi, not the density bucket. For example, with xdpi
        // 320 the factor is 320/160 = 2, so 10 becomes 20.
        return Math.round((float) px * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public void showPasteButton() {

        // Every branch ends with the button visible, whichever browser is on top of the stack.
        FileSystem f = fileSystems.current();
        boolean images = f instanceof ImagesBrowser;
        if (images || f instanceof CloudBrowser || f instanceof VideosBrowser || f instanceof AudioBrowser || f instanceof DocumentsBrowser || f instanceof AppsBrowser || f instanceof RecycleBinBrowser)
            pasteButton.setVisibility(View.VISIBLE);
        if (!images && !(f instanceof VideosBrowser) && !(f instanceof AudioBrowser) && !(f instanceof DocumentsBrowser) && !(f instanceof AppsBrowser))
            pasteButton.setVisibility(View.VISIBLE);
        else
            pasteButton.setVisibility(View.VISIBLE);
    }

    public void onFileClick(final FileItem file, ImageView imageView, int position) {
        try {


            if (selectionMode) {

                adapter.toggleSelection(position, imageView);
            } else {
                // Before opening, the path is rewritten by location: SMB items get a URL from the
                // stored connection, hidden files go back to their original path, and recycle-bin
                // items point into the recycle bin folder.
                if (file.isNetwork() && file.getLocation().equals(FileLocation.SMB))
                    file.setPath(AppConfig.getInstance().getSmbConnection().getUrl(file.getPath()));
                if (file.getLocation().equals(FileLocation.HIDDEN_FILES)) file.setPath(file.getOriginalPath());
                if (file.getLocation().equals(FileLocation.RECYCLE_VIEW))
                    file.setPath(StorageUtils.recycleBinPath + "/" + file.getName());
                file.pushToHistory = true;
                // Folders save the current scroll position first, so going back can restore it,
                // then load through the file system that resolveFileSystem picks.
                if (file.isDirectory()) {
                    saveScrollPosition();
                    loadDirectory(resolveFileSystem(file), file);
                } else {
                    if (mainActivity.pickMode) {
                        fileActions.pickFile(file);
                    } else {
                        // For files in the recycle view the path set above is swapped back to the
                        // original path before opening, so only folders keep the recycle-bin path.
                        if (file.getLocation().equals(FileLocation.RECYCLE_VIEW) && !file.getPath().equals(file.getOriginalPath()))
                            file.setPath(file.getOriginalPath());

                        fileActions.openFile(file);
                    }
                    getMainActivity().keyValueDb.add(file);
                }
                // Runs for folders and files alike.
                AppConfig.getInstance().addToHistory(file.getPath());
            }
        } catch (NullPointerException e) {

            e.printStackTrace();
        }
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public void expandSearch() {
        // Widens the search view to the whole bar and hides the toggles, overflow and title;
        // filtering with "" resets any earlier filter.
        ViewGroup.LayoutParams params = searchView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        searchView.setLayoutParams(params);
        rootView.findViewById(R.id.grid).setVisibility(View.GONE);
        rootView.findViewById(R.id.list).setVisibility(View.GONE);
        rootView.findViewById(R.id.popup).setVisibility(View.GONE);
        rootView.findViewById(R.id.ttlLay).setVisibility(View.GONE);
        mainActivity.searchHandler.filter("");

    }

    public void leaveFragment() {
        FragmentManager fm = mainActivity.getSupportFragmentManager();
        // With no back stack entry the main fragment is shown; with two or more the top is popped;
        // with exactly one nothing happens.
        if (fm.getBackStackEntryCount() == 0)
            mainActivity.fragmentController.showMainFragment();
        else if (fm.getBackStackEntryCount() != 1) {
            mainActivity.popFragment();
        }
    }

    /**
     * Reloads the search results of the current search
     */
    public void returnToSearchResults() {
        // Precondition: a search is active, since getFileSystem().search is read without a null
        // check.
        self.loadSearch(getFileSystem().search, getFileSystem().search.getRoot());
    }

    /**
     * The category that renames in this view work in: image and video buckets, else files.
     */
    public FileCategory getStorageSource() {
        FileSystem f = getFileSystem();
        // For example, an ImagesBrowser gives BUCKET_IMAGE, a VideosBrowser gives BUCKET_VIDEO,
        // and every other file system gives FILE.
        return f instanceof ImagesBrowser ? FileCategory.BUCKET_IMAGE
                : f instanceof VideosBrowser ? FileCategory.BUCKET_VIDEO : FileCategory.FILE;
    }

    public FileCategory getEntryType() {
        // Returns the first category that fileGroup reports.
        return fileGroup.getFirstCategory();
    }

    public void refresh(final boolean result){
        // The result flag is not read; the current folder of the top file system reloads with
        // whatever pushToHistory flag it already has.
        loadFileSystem(getFileSystem());
    }

    /**
     * @return key of the current directory, used to remember scroll positions
     */
    public String getCurrentPathKey() {
        try {
            // If the history has no current item, or reading it throws, the key is "", so all such
            // cases share one saved position.
            return getHistory().getCurrent().getPath();
        } catch (Exception e) {
            return "";
        }
    }


    public void reloadCurrent(final boolean refreshNavigation, final boolean result) {
        // refreshNavigation becomes the current item's pushToHistory; with false, the position
        // saved just before is restored once the listing arrives.
        saveScrollPosition();
        reloadFileSystem(getFileSystem(), refreshNavigation);
    }

    public int dpToPx(int dp) {
        Resources r = getResources();
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, at density 2.75,
        // 10 dp gives 28.0 and so 28.
        dp = (int) (dp * r.getDisplayMetrics().density + 0.5F);
        return dp;
    }

    public void showRenameDialog(final FileItem item) {
        // The input starts with the item's current name; Save passes the typed name to
        // onRenameSave, and Cancel only closes the dialog.
        InputDialog dialog = new InputDialog(
                requireContext(), 0, IconFactory.create(CommunityMaterial.Icon.cmd_delete), item.getName(), ResourceUtils.getString(R.string.rename));
        dialog.show();
        dialog.setNegativeButton(ResourceUtils.getString(R.string.cancel), true, (view) -> onRenameCancel(view))
                .setPositiveButton(ResourceUtils.getString(R.string.save), true, (view, name, extra) -> onRenameSave(item, view, name));
    }

    public FileSystem createDefaultFileSystem() {
        // Builds a new file system on every call; getFileSystem returns it without pushing it on
        // the stack.
        String path = mainActivity.fragmentController.currentPath();
        return actions.FileActions.createFileSystem(new StorageLocation(FileLocation.INTERNAL, path, null));
    }

    /**
     * Restore the previous state or move to default path
     */
    void restoreState(Bundle savedState) {
        // The scroll position is stored under the current path key before any reload, so the
        // onFilesLoaded that follows can reapply it.
        Bundle data = new Bundle();
        data.putInt("index", savedState.getInt("index"));
        data.putInt("top", savedState.getInt("top"));
        scrollPositions.put(getCurrentPathKey(), data);
        folderCount = savedState.getInt("folder_count", 0);
        fileCount = savedState.getInt("file_count", 0);
        showingResults = savedState.getBoolean("results");
        // A retained instance can still hold its listing, which is shown again without reloading;
        // otherwise the file system comes back from the Bundle and loads.
        if (files != null) {
            onFilesLoaded(files, getHistory().getCurrent());
        } else {
            FileSystem fileSystem = restoreFileSystem(savedState);
            loadFileSystem(fileSystem);
        }
        selectionMode = savedState.getBoolean("selection");
        ArrayList<Integer> positions = savedState.getIntegerArrayList("position");
        // Selection mode stays on only when an adapter exists and at least one saved position is
        // there to select again.
        if (adapter != null && savedState.getBoolean("selection") && positions != null && positions.size() > 0) {
            adapter.selectPositions(positions);
        } else selectionMode = false;
        dashboardAsBack = savedState.getBoolean("DASHBOARD_AS_BACK_FRAG", false);
    }

    public String ellipsize(String s, int maxLength) {
        // An empty or null string gives "". A string of at least maxLength characters is cut to
        // maxLength and gets "...", so "abcdefghij" with 5 gives "abcde...".
        return TextUtils.isEmpty(s) ? "" : s.length() >= maxLength ? s.substring(0, maxLength) + "..." : s;
    }

    /**
     * Runs the search again with a SearchFragment, as startSearch does. Its root, path, is the
     * folder on screen.
     */
    public void loadSearch(SearchState query, FileItem path) {
        if (actionMode != null) actionMode.finish();
        if (loaderTask != null)
            loaderTask.abort(true);
        // The path argument is not read; startSearch takes its root from the current history item.
        startSearch(query.getQuery());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate has read the preferences and onCreateView has set rootView, both of
        // which this method uses.
        setHasOptionsMenu(false);
        initEmptyLayout();

        showHidden = preferences.getBoolean("showHidden", false);
        coloriseIcons = preferences.getBoolean("coloriseIcons", true);
        recyclerView.setHasFixedSize(true);

        // Any mode that is not list mode starts with the three-column grid manager.
        if (!isListMode()) {
            recyclerView.setLayoutManager(gridLayoutManager = createGridLayoutManager(true));

        } else {
            recyclerView.setLayoutManager(listLayoutManager = createListLayoutManager(true));

        }

        dividerView = getActivity().getLayoutInflater().inflate(R.layout.es_divider, null);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        // With saved state the previous folder, scroll position and selection come back; otherwise
        // the top file system's current folder loads.
        if (savedInstanceState != null) {
            //Restore the previous state or move to default path
            restoreState(savedInstanceState);
        } else {
            FileSystem fileSystem = getFileSystem();
            loadFileSystem(fileSystem);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must be a MainActivity, or this cast throws.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        fileActions = new FileActions(this);
        fileOperationManager = AppConfig.getInstance().getFileOperationHelper();

        // A retained instance survives configuration changes, so fields such as files and
        // fileSystems keep their values across them.
        setRetainInstance(true);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        hideMode = preferences.getInt("hidemode", 0);
        showPermissions = preferences.getBoolean("showPermissions", false);
        showDividers = preferences.getBoolean("showDividers", true);
        circularImages = preferences.getBoolean("circularimages", true);
        showLastModified = preferences.getBoolean("showLastModified", true);

        // On a fresh start the file system comes from the fragment arguments or the default, and
        // is pushed on the stack.
        if (savedInstanceState == null) {
            restoreFileSystem(null);
        } else if (selectionMode) {
            enterSelectionMode();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu entry names the mode it switches to: "list" while the grid is shown, and "grid"
        // otherwise.
        if (isGridMode()) {
            menu.findItem(R.id.grid).setTitle(getString(R.string.list)).setIcon(R.drawable.ic_list);
        } else {
            menu.findItem(R.id.grid).setTitle(getString(R.string.grid)).setIcon(R.drawable.ic_grid);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Relies on preferences already being set in onCreate; initViews must run before
        // updateTitle and the paste checks.
        rootView = inflater.inflate(R.layout.es_main_fragment, container, false);
        mainActivity = (MainActivity) getActivity();
        titleView = rootView.findViewById(R.id.tv);
        subtitleView = rootView.findViewById(R.id.subTv);
        emptyImage = rootView.findViewById(R.id.image);
        pasteButton = rootView.findViewById(R.id.paste);
        messageView = rootView.findViewById(R.id.msg);

        fileActions = new FileActions(this);
        fileOperationManager = AppConfig.getInstance().getFileOperationHelper();
        initViews(rootView);

        setRetainInstance(true);

        showThumbs = preferences.getBoolean("showThumbs", true);
        resources = getResources();
        itemsLabel = resources.getString(R.string.items);
        FileSystem f = fileSystems.current();
        if (f instanceof RecycleBinBrowser) emptyImage.setImageResource(R.drawable.ic_trash_no_file);
        // The paste button shows only when a paste is pending and the file system on top is not
        // one of the listed browsers.
        if (MainActivity.pendingPasteEvent == null || f instanceof ImagesBrowser || f instanceof CloudBrowser || f instanceof VideosBrowser || f instanceof AudioBrowser || f instanceof DocumentsBrowser || f instanceof AppsBrowser || f instanceof RecycleBinBrowser)
            pasteButton.setVisibility(View.GONE);
        else pasteButton.setVisibility(View.VISIBLE);
        updateTitle();
        if (selectionMode) enterSelectionMode();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Empties Glide's memory cache, then clears the file system stack once the fragment itself
        // is destroyed.
        Glide.get(getActivity()).clearMemory();
        super.onDestroy();
        if (fileSystems!=null)fileSystems.clear();
    }

    @Override
    public void onDetach() {
        Glide.get(getActivity()).clearMemory();
        super.onDetach();
    }

    /**
     * Reloads the current listing on a refresh request
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        reloadCurrent(false, true);
    }

    /**
     * Adds the file system of a newly attached storage device
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNewStorageDeviceAdded(MessageUtils.StorageAddedEvent event) {
        // The sticky event is removed first, so it is not delivered again to another instance; an
        // exception from add is swallowed.
        EventBus.getDefault().removeStickyEvent(event);
        try {
            fileSystems.add(event.fileSystem);
        } catch (Exception e) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that was not
        // registered throws.
        getActivity().unregisterReceiver(reloadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any "loadlist" broadcast of the app triggers refreshCurrent while the fragment is resumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getActivity().registerReceiver(reloadReceiver, new IntentFilter("loadlist"), Context.RECEIVER_NOT_EXPORTED);
        else getActivity().registerReceiver(reloadReceiver, new IntentFilter("loadlist"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (recyclerView != null) {

            View c = null;

            // If finding the first visible row throws, 1 is saved, and a missing child saves an
            // offset of 0.
            int ind = 1;

            try {
                if (isListMode() == true) {
                    ind = listLayoutManager.findFirstVisibleItemPosition();
                    c = recyclerView.getChildAt(0);
                } else {
                    ind = gridLayoutManager.findFirstVisibleItemPosition();
                    c = recyclerView.getChildAt(0);
                }
            } catch (Exception e) {
            }


            int top = (c == null) ? 0 : c.getTop();
            outState.putInt("index", ind);
            outState.putInt("top", top);
            outState.putInt("folder_count", folderCount);
            outState.putInt("file_count", fileCount);
            outState.putParcelable("FILE_SYSTEM_STATE", getFileSystem());
            // With 1000 or more selected, only selection=false is written, so restoreState leaves
            // selection mode off.
            if (selectionMode) {
                ArrayList<Integer> indexes = adapter.getSelectedPositions();
                if (indexes.size() < 1000) {
                    outState.putIntegerArrayList("position", indexes);
                    outState.putBoolean("selection", selectionMode);
                } else {
                    outState.putBoolean("selection", false);
                }
            }
            outState.putBoolean("results", showingResults);
            outState.putBoolean("DASHBOARD_AS_BACK_FRAG", dashboardAsBack);
        }
    }

    public FileSystem getFileSystem() {
        // Never returns null: an empty stack yields a new default file system that is not pushed.
        FileSystem fileSystem = fileSystems.current();
        fileSystem = fileSystem == null ? createDefaultFileSystem() : fileSystem;
        return fileSystem;
    }

    public void updateTitle() {
        String s = getFileSystem().getTitle();
        // An empty title falls back to the hidden-cabinet label for that browser and to the app
        // name otherwise.
        if (TextUtils.isEmpty(s)) {
            if (fileSystems.current() instanceof HiddenCabinetBrowser)
                titleView.setText(getString(R.string.hidden_cabinet));
            else
                titleView.setText(getString(R.string.app_name));
        } else titleView.setText(s);
    }

    /**
     * We have to return proper file system instance. If search was performed and any id selected on search result. Then provide selected file's parent's fs. else current fs
     */
    public FileSystem resolveFileSystem(FileItem selected) {
        // Only category browsers are remapped: the storage volume whose path prefixes the item's
        // real path gets its own file system, pushed on top, so the folder opens on that volume.
        FileSystem fileSystem = getFileSystem();
        if (fileSystem instanceof CategoryBrowser) {
            List<QueryParams> list = MimeTypes.getStorageVolumes(AppConfig.getInstance());
            StorageLocation root = null;
            for (QueryParams volume : list) {
                // This is a plain prefix test and the first match wins. For example,
                // /storage/emulated/0/DCIM/Camera matches a volume at /storage/emulated/0.
                if (getRealPath(selected).startsWith(volume.getPath())) {
                    root = actions.FileActions.toLocation(volume);
                    break;
                }
            }
            if (root != null) {
                return pushFileSystem(actions.FileActions.createFileSystem(root));
            } else {
                return fileSystem;
            }
        } else {
            return fileSystem;
        }
    }


    /**
     * Empty hook that endSearch calls with false.
     */
    public void onSearchStateChanged(boolean press) {
    }


    public GridLayoutManager createGridLayoutManager(boolean animate) {
        // Three columns, whatever animate is.
        return new GridLayoutManager(requireContext(), 3);
    }

    public void requestHideFolder(String path) {
        // The observer is tied to the activity's lifecycle; onPinChecked either hides the folder
        // or starts PIN setup.
        new PinRepository().hasPin().observe(mainActivity, result -> onPinChecked(path, result));
    }

    public NavigationHistory getHistory() {
        return getFileSystem().history;
    }

    public void showSortMenu() {
        // Each item's id is its drawable resource, which onSortSelected switches on.
        List<FileListAdapter.MenuItem2> pop = new ArrayList<>();
        pop.add(new FileListAdapter.MenuItem2(R.drawable.ic_sort_name, getString(R.string.sortName)));
        pop.add(new FileListAdapter.MenuItem2(R.drawable.ic_sort_time, getString(R.string.sortTime)));
        pop.add(new FileListAdapter.MenuItem2(R.drawable.ic_sort_size, getString(R.string.sortSize)));
        MainNavigator.showStorageSheet(requireContext(), getString(R.string.sort_by), pop,
                (id, position) -> onSortSelected(id, position));


    }

    public GridLayoutManager createListLayoutManager(boolean animate) {

        // List mode uses a one-column GridLayoutManager, which keeps the GridLayoutManager casts
        // elsewhere valid.
        return new GridLayoutManager(requireContext(), 1);

    }

    public void preparePaste(ArrayList<FileItem> selectedFiles, boolean move) {
        // An empty selection shows an error and records no paste.
        if (selectedFiles.size() == 0) {
            MessageUtils.showError(getMainActivity(), ResourceUtils.getString(R.string.unable_to_process_request), null);
            return;
        }
        // Only an exact LocalFileSystem class is checked, and only the first file's path. A
        // permission exception cancels the move, while any other exception is ignored and the move
        // goes ahead.
        if (move && TextUtils.equals(getFileSystem().getClass().getName(), LocalFileSystem.class.getName())) {
            try {
                WritePermissionChecker.getInstance().check(selectedFiles.get(0).getPath());
            } catch (ESFPermissionException exception) {
                return;
            } catch (Exception e) {

            }
        }
        PasteFileService.PasteJob pasteEvent = new PasteFileService.PasteJob();
        pasteEvent.sourceFs = getFileSystem();
        pasteEvent.files = selectedFiles;
        pasteEvent.moving = move;
        // The job is held in a static field of MainActivity; onCreateView reads it to decide
        // whether to show the paste button.
        MainActivity.pendingPasteEvent = pasteEvent;
    }

    public int getSelectableBackground(Context context) {
        // The attribute resolves against the given context's theme and gives 0 if it is not set;
        // the TypedArray must be recycled after reading.
        TypedArray array = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        int resource = array.getResourceId(0, 0);
        array.recycle();
        return resource;
    }


    public void enterSelectionMode() {
        // Pull-to-refresh is turned off so a swipe does not reload the list and drop the
        // selection.
        swipeRefreshLayout.setEnabled(false);
        titleView.setText(getString(R.string.select));
        subtitleView.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setOnClickListener(view -> onSelectAllClick(view));
        ImageView delImageView = rootView.findViewById(R.id.delete);
        delImageView.setVisibility(View.VISIBLE);
        delImageView.setOnClickListener(view -> onDeleteClick(view));
        ImageView copyImageView = rootView.findViewById(R.id.copy);
        copyImageView.setVisibility(View.VISIBLE);
        copyImageView.setOnClickListener(view -> onCopyClick(view));
        ImageView moveImageView = rootView.findViewById(R.id.move);
        moveImageView.setVisibility(View.VISIBLE);
        pasteButton.setVisibility(View.GONE);
        moveImageView.setOnClickListener(view -> onMoveClick(view));
        // The toggles, overflow and search view are hidden for the whole selection;
        // exitSelectionMode shows them again.
        rootView.findViewById(R.id.grid).setVisibility(View.GONE);
        rootView.findViewById(R.id.list).setVisibility(View.GONE);
        rootView.findViewById(R.id.popup).setVisibility(View.GONE);
        rootView.findViewById(R.id.sv).setVisibility(View.GONE);

    }

    public String getRealPath(FileItem file) {
        // Items with an original path, such as hidden or recycled files, resolve to that path; the
        // others resolve to their current path.
        return TextUtils.isEmpty(file.getOriginalPath()) ? file.getPath() : file.getOriginalPath();
    }

    public void stopAnimations() {
        // Precondition: adapter is not null. The flag is set even when animations had already
        // stopped.
        if (!adapter.animationsStopped) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null) {
                    view.clearAnimation();
                }
            }
        }
        adapter.animationsStopped = true;
    }

    public void handleBack() {
        // Back first clears the selection, then leaves the search, then walks the folder history,
        // and finally leaves the fragment.
        if (selectionMode) {
            adapter.setAllSelected(false);
        } else {
            if (isSearching()) {
                if (isAtSearchRoot()) {
                    endSearch();
                    leaveFragment();
                } else {
                    // For example, with search root /a and /a/b opened from the results, back pops
                    // to /a, which equals the root, so the results load again instead of the
                    // folder.
                    getHistory().pop();
                    if (getFileSystem().search.getRoot().equals(getHistory().getCurrent())) {
                        returnToSearchResults();
                    } else goBack();
                }
            } else if (getHistory().size() > 1) {
                // After the pop, goBack loads the new current item with pushToHistory false, so it
                // is not pushed again.
                getHistory().pop();
                goBack();
            } else leaveFragment();
        }
    }

    /**
     * Shows the folder and file counts
     */
    private void updateFileCounts() {

        // Both branches make the same call; the counts come from the folderCount and fileCount
        // fields.
        if (!isAtSearchRoot()) {
            showFileCount(getFileSystem(), isAtSearchRoot(), folderCount, fileCount);
        } else {
            showFileCount(getFileSystem(), isAtSearchRoot(), folderCount, fileCount);
        }

    }


    public void exitSelectionMode() {
        swipeRefreshLayout.setEnabled(true);
        // Resets the content description to "check", so the next tap on select-all selects all
        // rows.
        selectAllButton.setImageResource(R.drawable.ic_sel_all);
        selectAllButton.setContentDescription("check");
        subtitleView.setVisibility(View.GONE);
        rootView.findViewById(R.id.sel_all).setVisibility(View.GONE);
        rootView.findViewById(R.id.delete).setVisibility(View.GONE);
        rootView.findViewById(R.id.copy).setVisibility(View.GONE);
        rootView.findViewById(R.id.move).setVisibility(View.GONE);
        if (isGridMode() == true) {
            rootView.findViewById(R.id.grid).setVisibility(View.GONE);
            rootView.findViewById(R.id.list).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.grid).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.list).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.popup).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sv).setVisibility(View.VISIBLE);
        updateTitle();
    }

    /**
     * Goes back to the previous directory, or to the previous file system when the history is empty.
     */
    public void goBack() {
        // When the history has no current item, the file system is popped and the one below it
        // shows its own current folder; with none left, the fragment is left.
        FileItem file = getHistory().getCurrent();
        if (file != null) {
            file.pushToHistory = false;

            loadDirectory(getFileSystem(), file);
        } else {
            fileSystems.pop();
            if (fileSystems.current() != null) {
                file = getHistory().getCurrent();
                if (file != null) {
                    file.pushToHistory = false;

                    loadDirectory(getFileSystem(), file);
                } else leaveFragment();
            } else leaveFragment();
        }
    }

    void useGridLayout() {
        // A new layout manager is built for each load, and nulling adapter makes onFilesLoaded
        // build a new adapter bound to it.
        recyclerView.setLayoutManager(gridLayoutManager = createGridLayoutManager(false));
        adapter = null;

    }

    public void hideFolderAndRemember(String path) {
        // The path is stored first so the PIN listeners can hide it after setup or verification.
        pendingHidePath = path;
        hideFolder(path);
    }

    void useListLayout() {
        recyclerView.setLayoutManager(listLayoutManager = createListLayoutManager(false));
        adapter = null;

    }

    /**
     * Records the folder as hidden and puts a .nomedia file into it
     */
    public void hideFolder(String workingDir) {

        PathRecord record = new PathRecord();
        record.setPath(workingDir);
        // The path is recorded in the key-value store and in HiddenPaths before anything touches
        // the file system.
        mainActivity.keyValueDb.insert(record);
        HiddenPaths.add(workingDir);
        // Only real directories get a .nomedia file, the marker that keeps media scanners out of a
        // folder, and a rescan; in all cases pendingHidePath is cleared.
        if (new File(workingDir).isDirectory()) {
            File nomedia = new File(workingDir + "/.nomedia");
            if (!nomedia.exists()) {
                try {
                    mainActivity.fragmentController.createFile(new FileEntry2(FileCategory.FILE, nomedia.getPath()), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            MediaStoreHelper.rescan(workingDir, getActivity());
        }
        pendingHidePath = "";
    }

    public void initEmptyLayout() {
        emptyLayout = rootView.findViewById(R.id.nofilelayout);

    }

    void initViews(View view) {
        selectAllButton = view.findViewById(R.id.sel_all);
        fileCountView = view.findViewById(R.id.fileCount);
        deepSearchView = view.findViewById(R.id.deepSearch);
        recyclerView = view.findViewById(R.id.listView);
        swipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The user must drag 400 pixels before a refresh triggers.
        swipeRefreshLayout.setDistanceToTriggerSync(400);
        swipeRefreshLayout.setOnRefreshListener(() -> onSwipeRefresh());

        pathButtons = view.findViewById(R.id.buttons);
        pathNameView = view.findViewById(R.id.pathname);
        fullPathView = view.findViewById(R.id.fullpath);
        pathBarFrame = view.findViewById(R.id.path_bar);
        FileSystem f = fileSystems.current();
        // These browsers have no folder path to show, so the breadcrumb bar is hidden.
        if (f instanceof AppsBrowser || f instanceof DocumentsBrowser || f instanceof CloudBrowser || f instanceof RecycleBinBrowser || f instanceof HiddenCabinetBrowser)
            pathBarFrame.setVisibility(View.GONE);

        if (fileSystems.current() instanceof ImagesBrowser)
            view.findViewById(R.id.paste).setVisibility(View.GONE);
        if (fileSystems.current() instanceof CloudBrowser) view.findViewById(R.id.paste).setVisibility(View.GONE);

        pathBar = view.findViewById(R.id.pathbar);
        pathScroll = view.findViewById(R.id.scroll);
        pathScrollSecondary = view.findViewById(R.id.scroll1);
        pathScroll.setSmoothScrollingEnabled(true);
        pathScrollSecondary.setSmoothScrollingEnabled(true);

        ImageView gridButton = view.findViewById(R.id.grid);
        ImageView listButton = view.findViewById(R.id.list);

        // The visible toggle switches to the other mode.
        if (isGridMode() == true) {
            gridButton.setVisibility(View.GONE);
            listButton.setVisibility(View.VISIBLE);
        } else {
            gridButton.setVisibility(View.VISIBLE);
            listButton.setVisibility(View.GONE);
        }
        gridButton.setOnClickListener(v -> onGridClick(gridButton, listButton, v));
        listButton.setOnClickListener(v -> onListClick(gridButton, listButton, v));

        view.findViewById(R.id.popup).setOnClickListener(v -> onPopupClick(v));
        view.findViewById(R.id.back).setOnClickListener(v -> onBackClick(v));
        pasteButton.setOnClickListener(v -> onPasteClick(v));

        searchView = view.findViewById(R.id.sv);
        // If the dashboard asked for search, the view opens already expanded.
        if (DashboardFragment.searchRequested) {
            if (searchView.isIconified() == true) searchView.setIconified(false);
            expandSearch();
        }
        searchView.setOnSearchClickListener(v -> onSearchClick(v));

        searchView.setOnCloseListener(() -> onSearchClose());
        searchView.setOnQueryTextListener(this);
    }


    /**
     * Returns true if the grid view mode is selected
     */
    public boolean isGridMode() {

        // The mode is read once from ViewModePrefs and cached in viewMode; later calls use the
        // cached value.
        if (viewMode == null) {
            viewMode = ViewModePrefs.getMode(FileListFragment.this);
        }
        return ViewModePrefs.isGrid(viewMode);
    }

    public void showFileCount(FileSystem fs, boolean selected, int folders, int files) {
        // The text is formatted with the folder and file counts; the path bar is rebuilt on every
        // call.
        fileCountView.setText(getMainActivity().getResources().getString(R.string.file_folder_count, folders, files));
        buildPathBar(fs);
    }

    public void refreshIfContains(ArrayList<FileItem> temp) {
        try {
            // One full refresh is enough as soon as any given file, found by equals, is in the
            // current listing.
            if (adapter != null && temp != null && files != null) {
                for (FileItem file : temp) {
                    int ind = files.indexOf(file);
                    if (ind >= 0) {
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true if the list view mode is selected
     */
    public boolean isListMode() {
        if (viewMode == null) {
            viewMode = ViewModePrefs.getMode(FileListFragment.this);
        }
        return ViewModePrefs.isList(viewMode);
    }

    public boolean isRecentFileSystem() {
        return getFileSystem() instanceof RecentFilesBrowser;
    }


    public boolean isCategoryFileSystem() {
        return getFileSystem() instanceof CategoryBrowser;
    }

    /**
     * Check if we searching for files
     */
    public boolean isSearching() {
        return getFileSystem().search != null;
    }

    /**
     * Returns true if the current directory is the root of the running search
     */
    public boolean isAtSearchRoot() {
        // True only while searching and when the current history item equals the search root.
        if (isSearching()) {
            return getFileSystem().search.getRoot().equals(getHistory().getCurrent());
        }
        return false;
    }

    /**
     * Adds a launcher shortcut that opens the given file in this file system
     */
    public void addShortcut(FileSystem fileSystem, FileItem file) {
        if (fileSystem != null && fileSystem.history != null && file != null) {
            // A null encoding ends with an error message and no shortcut.
            String encoded = ShortcutCodec.encode(ShortcutCodec.describe(fileSystem, file));
            if (encoded == null) {
                MessageUtils.showError(mainActivity, getString(R.string.unable_to_process_request), null);
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (ShortcutManagerCompat.isRequestPinShortcutSupported(getContext())) {
                    // On API 26 and up the shortcut id is the file path, so a second request for
                    // the same path reuses that id; the intent carries the encoded state under
                    // "FILE_SYSTEM_SORTCUT".
                    ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(getContext(), file.getPath())
                            .setIntent(new Intent(getContext(), MainActivity.class).putExtra("FILE_SYSTEM_SORTCUT", encoded)
                                    .setAction("FILE_SYSTEM_SORTCUT_ACTION"))
                            .setShortLabel(file.getName())
                            .setIcon(IconCompat.createWithResource(getContext(), R.mipmap.ic_launcher))
                            .build();
                    ShortcutManagerCompat.requestPinShortcut(getContext(), shortcut, null);
                } else {
                    // Shown when the launcher cannot pin shortcuts.
                    Toast.makeText(getContext(), "No Shortcut", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Before API 26 the legacy launcher INSTALL_SHORTCUT broadcast is sent, and only
                // this branch reports success.
                Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                intent.putExtra("FILE_SYSTEM_SORTCUT", encoded);
                intent.setAction("FILE_SYSTEM_SORTCUT_ACTION");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Intent installIntent = new Intent();
                installIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
                installIntent.putExtra("android.intent.extra.shortcut.NAME", file.getName());
                installIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                        Intent.ShortcutIconResource.fromContext(getActivity(), R.mipmap.ic_launcher));
                installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                getActivity().sendBroadcast(installIntent);
                MessageUtils.showSuccess(mainActivity, getString(R.string.shortcut_added_msg), null);
            }
            return;
        }
        MessageUtils.showError(mainActivity, getString(R.string.unable_to_process_request), null);
    }

    /**
     * Builds the clickable breadcrumb buttons of the current path
     */
    public void buildPathBar(FileSystem fileSystem) {
        try {
            pathButtons.removeAllViews();
            // Before the first layout pathBar's height is 0, so no minimum height applies.
            pathButtons.setMinimumHeight(pathBar.getHeight());
            Drawable arrow = ContextCompat.getDrawable(getMainActivity(), R.drawable.ic_path_icon);
            if (fileSystem != null) {
                NavigationHistory history = fileSystem.history;
                if (history != null && history.size() != 0) {
                    LinkedList<FileItem> items = fileSystem.history.getItems();
                    List<FileItem> path = new ArrayList<>();
                    // The history's items are copied in reverse, so the last element of getItems
                    // becomes the leftmost breadcrumb.
                    for (int i = items.size() - 1; i >= 0; i--) {
                        path.add(items.get(i));
                    }
                    View spacer = new View(getMainActivity());
                    pathButtons.addView(spacer);
                    for (int i = 0; i < path.size(); i++) {
                        ImageView separator = new ImageView(getMainActivity());
                        separator.setImageDrawable(arrow);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        separator.setLayoutParams(params);
                        AppCompatButton button = new AppCompatButton(getMainActivity());
                        String name = ellipsize(path.get(i).getName(), 25);
                        // A name that is empty after ellipsizing, such as a storage root's, shows
                        // the external-storage label.
                        if (name.isEmpty()) {
                            name = getString(R.string.ext_storage);
                        }
                        button.setText(name);
                        button.setTextColor(ContextCompat.getColor(getMainActivity(), R.color.whitePrimary));
                        button.setTextSize(14.0F);
                        button.setLayoutParams(params);
                        button.setBackgroundResource(getSelectableBackground(getMainActivity()));
                        button.setPadding(dpToPx(10), 20, dpToPx(10), 20);
                        // Each listener captures its own index. Clicking moves the history to that
                        // item and reloads.
                        final int position = i;
                        button.setOnClickListener(v -> onPathButtonClick(fileSystem, path, position, v));
                        button.setOnLongClickListener(v -> onPathButtonLongClick(path, position, v));
                        pathButtons.addView(button);
                        // A separator follows every button but the last, so three items give
                        // button, separator, button, separator, button.
                        if (path.size() - i != 1) {
                            pathButtons.addView(separator);
                        }
                    }
                    // Posted so the scroll runs after the new buttons are laid out and the bar can
                    // reach its end.
                    pathScroll.post(() -> scrollPathBarToEnd());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("button view not available");
        }
    }

    private void onPathButtonClick(FileSystem fileSystem, List<FileItem> path, int position, View view) {
        Log.d("buttonclick", "bbar: button clicked");
        try {
            // Moves the history to the clicked item, then reloads the top file system's current
            // folder.
            fileSystem.history.moveTo(path.get(position));
            refresh(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the path of the long-pressed breadcrumb
     */
    private boolean onPathButtonLongClick(List<FileItem> path, int position, View view) {
        try {
            getMainActivity().fragmentController.copyToClipboard(getMainActivity(), path.get(position).getPath());
            MessageUtils.showSuccess(getActivity(), getResources().getString(R.string.pathcopied), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    private void scrollPathBarToEnd() {
        mainActivity.fragmentController.scrollToEnd(pathScroll);
    }

    private void onSearchClick(View view) {
        expandSearch();
    }

    /**
     * Called when x button is pressed
     */
    private boolean onSearchClose() {
        collapseSearch();
        // Returning false lets the SearchView also clear its text and collapse in the usual way.
        return false;
    }

    /**
     * Pull-to-refresh handler
     */
    private void onSwipeRefresh() {

        // Ignored in selection mode. The cache entry for the current folder is dropped first, so
        // the loader reads fresh contents.
        if (!selectionMode) {
            try {
                getFileSystem().cache.invalidate(getHistory().getCurrent());
            } catch (Exception e) {
                e.printStackTrace();
            }
            refresh(true);

        }
    }

    /**
     * Switches to the grid view mode
     */
    private static void onGridClick(ImageView gridButton, ImageView listButton, View v) {
        // Static handler: it acts on the fragment MainActivity reports, saving the mode before the
        // null check, and refreshCurrent then rebuilds the list in the new layout.
        ViewModePrefs.setMode(mainActivity.getFileListFragment(), ViewModePrefs.ViewMode.GRID, true);
        if (mainActivity.getFileListFragment() != null) {
            mainActivity.getFileListFragment().refreshCurrent();
            gridButton.setVisibility(View.GONE);
            listButton.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Switches to the list view mode
     */
    private static void onListClick(ImageView gridButton, ImageView listButton, View v) {
        ViewModePrefs.setMode(mainActivity.getFileListFragment(), ViewModePrefs.ViewMode.LIST, true);
        if (mainActivity.getFileListFragment() != null) {
            mainActivity.getFileListFragment().refreshCurrent();
            gridButton.setVisibility(View.VISIBLE);
            listButton.setVisibility(View.GONE);
        }


    }

    private void onMenuItemSelected(int id, int position) {

        // The ids are the drawable resources used as menu item ids in onPopupClick.
        switch (id) {
            case R.drawable.ic_create_file: {
                mainActivity.getFileListFragment().createFile();
                break;
            }
            case R.drawable.ic_create_folder: {
                mainActivity.getFileListFragment().createFolder();
                break;

            }
            case R.drawable.ic_sort: {
                showSortMenu();
                break;

            }
        }
    }

    /**
     * Open overflow menu
     */
    private void onPopupClick(View v) {


        // The recycle bin's menu offers only sorting; the media, apps and hidden-cabinet browsers
        // get sorting but no create entries.
        if (recycleBinMode) {
            showSortMenu();
        } else {

            List<FileListAdapter.MenuItem2> popup = new ArrayList<>();
            popup.add(new FileListAdapter.MenuItem2(R.drawable.ic_sort, getString(R.string.sort)));
            FileSystem fileSystem = getFileSystem();
            if (!(fileSystem instanceof ImagesBrowser) && !(fileSystem instanceof VideosBrowser) && !(fileSystem instanceof AudioBrowser) && !(fileSystem instanceof DocumentsBrowser) && !(fileSystem instanceof AppsBrowser) && !(fileSystem instanceof HiddenCabinetBrowser)) {
                popup.add(new FileListAdapter.MenuItem2(R.drawable.ic_create_folder, getString(R.string.create_folder)));
                popup.add(new FileListAdapter.MenuItem2(R.drawable.ic_create_file, getString(R.string.create_file)));
            }
            MainNavigator.showStorageSheet(requireContext(), getString(R.string.menu), popup, (id, position) -> onMenuItemSelected(id, position));

        }

    }

    /**
     * Open previous directory
     */
    private static void onBackClick(View v) {
        mainActivity.onBackPressed();
    }

    private void onPasteClick(View view) {

        mainActivity.fragmentController.pasteFile(this);

    }

    private static void onRenameCancel(View view) {
    }

    private Object onRenameResult(Task task) throws Exception {
        // A faulted task with an exception is reported with the file system; a faulted task
        // without one shows a generic alert. The continuation returns null as its result.
        if (task.isFaulted()) {
            Exception ex = task.getError();
            if (ex != null) {
                ErrorReporter.report(mainActivity, ex, getFileSystem());
            } else
                StorageUtils.showAlert(mainActivity, ResourceUtils.getString(R.string.rename_error));
        } else {
            MessageUtils.showSuccess(mainActivity, ResourceUtils.getString(R.string.renamed_successfully), ResourceUtils.getString(R.string.please_wait));
        }
        return null;
    }

    private void onRenameSave(final FileItem item, View v, String name) {
        // The destination carries only the new name; the continuation runs on the UI thread.
        FileItem dest = new FileItem();
        dest.setName(name);
        FileOperations.rename(getFileSystem(), item, dest).continueWith(task -> onRenameResult(task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Called with the result of the pin check before hiding a folder
     */
    private void onPinChecked(String path, PinResult result) {
        // A null result is ignored, and an error only shows a toast.
        if (result == null) {
            return;
        }
        if (result.getError() != null) {
            Toast.makeText(AppConfig.getInstance(), getResources().getString(R.string.cannot_get_pin), Toast.LENGTH_SHORT).show();
        } else {
            Boolean isAssigned = result.getValue();
            // With no PIN yet, setup runs first, and pinSetupListener hides pendingHidePath once a
            // PIN is saved; with a PIN, the folder is hidden and the list refreshed at once.
            if (!isAssigned) {
                mainActivity.fragmentController.showPinSetup(pinSetupListener, pinVerifyListener);
            } else {
                hideFolder(path);
                refreshCurrent();
            }
        }
    }

    private static void onSortSelected(int id, int position) {


        switch (id) {
            case R.drawable.ic_sort_name: {
                mainActivity.fragmentController.sortByName();
                break;
            }
            case R.drawable.ic_sort_size: {
                mainActivity.fragmentController.sortBySize();
                break;

            }
            case R.drawable.ic_sort_time: {
                mainActivity.fragmentController.sortByDate();
                break;

            }
        }

    }

    private void onSelectAllClick(View v) {

        // The content description is the selection state: "all" means every row is selected. The
        // icon follows it, but what gets selected is decided by adapter.isAllSelected().
        if (selectAllButton.getContentDescription().equals("all")) {
            selectAllButton.setImageResource(R.drawable.ic_sel_all);
            selectAllButton.setContentDescription("check");
        } else {
            selectAllButton.setContentDescription("all");
            selectAllButton.setImageResource(R.drawable.ic_selected_all);
        }
        adapter.setAllSelected(!adapter.isAllSelected());


    }



    /**
     * Delete the selected files
     */
    private void onDeleteClick(View v) {
        saveScrollPosition();
        ArrayList<Integer> data = adapter.getSelectedPositions();
        // Selected positions index into the rows shown, which a search can narrow. Recent-files
        // collections delete the entries directly. Other collections delete through the parent of
        // the item at the static selectedPosition.
        if (getFileSystem().isCollection()) {
            if (getFileSystem().location.type == FileLocation.RECENT_FILES) {
                AppConfig.getInstance().getFileOperationHelper().delete(adapter.getItems(), this, data, false);
            } else {
                FileItem selectedFile = adapter.getItems().get(selectedPosition);
                fileOperationManager.deleteFromParent(selectedFile, adapter.getItems(), this, data, true);
            }
        } else {
            fileOperationManager.delete(adapter.getItems(), this, data, true);
        }
        // Selection mode ends and the selection is cleared right after the delete call, without
        // waiting for its result.
        exitSelectionMode();
        adapter.setAllSelected(false);
    }

    /**
     * Copy the selected files
     */
    private void onCopyClick(View v) {
        ArrayList<Integer> data = adapter.getSelectedPositions();
        ArrayList<FileItem> selected = new ArrayList<>();
        // Selected positions index into the rows shown, which a search can narrow.
        for (int i : data) {
            selected.add(adapter.getItems().get(i));
        }
        preparePaste(selected, false);
        // Copy shows the paste button through showPasteButton, while move below sets the button
        // visible directly.
        showPasteButton();
        adapter.setAllSelected(false);
    }

    /**
     * Cut the select files
     */
    private void onMoveClick(View v) {
        ArrayList<Integer> data = adapter.getSelectedPositions();
        ArrayList<FileItem> selected = new ArrayList<>();
        for (int i : data) {
            selected.add(adapter.getItems().get(i));
        }
        preparePaste(selected, true);
        rootView.findViewById(R.id.paste).setVisibility(View.VISIBLE);
        adapter.setAllSelected(false);
    }

    /**
     * After a PIN is created it is stored, the "enabledisable" preference is turned on, the
     * pending folder is hidden and the drawer redrawn.
     */
    private final PinManager.PinSetupListener pinSetupListener = new PinManager.PinSetupListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onPinSet(String pin) {
            Toast.makeText(AppConfig.getInstance(), getResources().getString(R.string.pin_created), Toast.LENGTH_SHORT).show();
            PinStorage.save(AppConfig.getInstance(), pin);
            SharedPreferences.Editor editor = mainActivity.prefs.edit();
            editor.putBoolean("enabledisable", true);
            editor.apply();
            hideFolder(pendingHidePath);
            mainActivity.fragmentController.refreshDrawer();
        }
    };
    /**
     * Same as pinSetupListener except that no folder is hidden.
     */
    private final PinManager.PinSetupListener pinSetupRefreshListener = new PinManager.PinSetupListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onPinSet(String pin) {
            Toast.makeText(AppConfig.getInstance(), getResources().getString(R.string.pin_created), Toast.LENGTH_SHORT).show();
            PinStorage.save(AppConfig.getInstance(), pin);
            SharedPreferences.Editor editor = mainActivity.prefs.edit();
            editor.putBoolean("enabledisable", true);
            editor.apply();
            mainActivity.fragmentController.refreshDrawer();
        }
    };

    /**
     * Only a verified PIN hides the pending folder; failure, cancel and forgot-PIN do nothing.
     */
    private final PinManager.PinVerifyListener pinVerifyListener = new PinManager.PinVerifyListener() {
        @Override
        public void onFailure() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onForgotPin() {

        }

        @Override
        public void onVerified() {
            hideFolder(pendingHidePath);
            mainActivity.fragmentController.refreshDrawer();
        }
    };
    private final PinManager.PinVerifyListener pinVerifyRefreshListener = new PinManager.PinVerifyListener() {
        @Override
        public void onFailure() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onForgotPin() {

        }

        @Override
        public void onVerified() {
            mainActivity.fragmentController.refreshDrawer();
        }
    };

    /**
     * Reloads the current folder, with its cache entry dropped, whenever the "loadlist" broadcast
     * arrives.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {

            refreshCurrent();

        }

    };

    /**
     * Updates the list when a file is modified, deleted or created
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileChangeEvent event) {
        // Category and recent-file lists depend on a query, so changes there reload the whole
        // list; other lists are patched in place, and deletions are always removed directly.
        if (adapter == null || event == null) return;
        if (event.getType() == FileChangeEvent.Type.MODIFIED) {
            if (isCategoryFileSystem() || isRecentFileSystem()) {
                reloadCurrent(false, true);
            } else {
                adapter.replaceItem(event.getPreviousFile(), event.getFile());
            }
        } else if (event.getType() == FileChangeEvent.Type.DELETED) {
            adapter.removeItem(event.getFile());
        } else if (event.getType() == FileChangeEvent.Type.CREATED) {
            if (isCategoryFileSystem() || isRecentFileSystem()) {
                reloadCurrent(false, true);
            } else {
                adapter.addItem(event.getFile());
            }
        }
    }

    /**
     * Refreshes the list after a paste has completed
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(PasteFileService.PasteCompleteEvent pasteCompleteEvent) {
        try {
            // This subscriber runs on a background thread, so the refresh is posted to the UI
            // thread; the sticky event is removed after about 600 ms so later registrations do not
            // refresh again.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshCurrent();
                }
            });
            StorageUtils.sleepQuietly(600);
            EventBus.getDefault().removeStickyEvent(pasteCompleteEvent);
        } catch (Exception e) {
        }
    }


    /**
     * Reloads the list after a paste has failed
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(PasteFileService.PasteFailedEvent pasteFailedEvent) {
        // Reloads the current folder without dropping its cache entry, then removes the sticky
        // event after the same 600 ms wait.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh(false);
            }
        });
        StorageUtils.sleepQuietly(600);
        EventBus.getDefault().removeStickyEvent(pasteFailedEvent);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void applyChanges(SettingsChangedEvent changes) {
        // The sticky event is removed first; only hidden-file, divider or sort changes reload,
        // after the two preferences are read again.
        EventBus.getDefault().removeStickyEvent(changes);
        if (changes.hiddenFilesChanged || changes.dividersChanged || changes.sortChanged) {
            showHidden = preferences.getBoolean("showHidden", false);
            showDividers = preferences.getBoolean("showDividers", true);

            reloadCurrent(false, true);
        }
    }

    /**
     * Invalidates the cached listing of the current directory and reloads it
     */
    public void refreshCurrent() {
        // Saves the scroll position, drops the current folder's cache entry and reloads. The
        // current item keeps its pushToHistory flag.
        saveScrollPosition();
        getFileSystem().cache.invalidate(getHistory().getCurrent());
        refresh(true);
    }

}
