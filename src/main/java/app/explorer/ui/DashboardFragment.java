/*
 * Builds the home dashboard: a row of storage-volume cards, a two-column grid of file categories
 * with their stats, and a list of up to nine recently modified files. The category list lives in a
 * static field, so its stats are loaded in the background the first time and the loaded list is
 * reused when the view is rebuilt. Recent files are queried from the media store on a background
 * thread and handed to their adapter on the UI thread. Taps on categories, storage cards and the
 * junk tile first show a full-screen ad and open their target from the ad engine's callback. While
 * started, the fragment listens for progress events on the event bus and redraws the category
 * grid.
 */
package app.explorer.ui;

import bolts.Task;

import adapter.FileGridAdapter;
import adapter.RecentFilesAdapter;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.CategoryStats;
import app.media.MediaStatsLoader;
import app.media.MimeTypes;
import app.storage.FileCategory;
import app.storage.StorageUtils;

import com.renmerel.adengine.MainActivityEngine;
import com.renmerel.adengine.listeners.OnAdShownListener;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import fileexplorer.filemanager.R;

import events.ProgressEvent;

import icons.IconFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import operations.FileEntry2;
import files.FileFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.FileRow;

import volumes.QueryParams;


import actions.FileActions;

public class DashboardFragment extends Fragment implements FileGridAdapter.ItemClickListener, SearchView.OnQueryTextListener
{

    /**
     * Static, so the flag outlives this fragment; the search button sets it just before opening
     * storage.
     */
    public static boolean searchRequested = false;
    private ScrollView scrollView;
    /**
     * Host activity, assigned in onCreate; navigation, the stats loader, the volume list and the
     * search handler are all reached through it, so it must be set before onCreateView runs.
     */
    MainActivity activity;
    private RecyclerView storageRecycler;
    private StorageAdapter storageAdapter;
    private FileGridAdapter fileAdapter;
    private ViewGroup rootView;
    /**
     * Category stats shared by every instance of this fragment: null until the first view is
     * built, then kept so later views reuse the loaded list instead of starting another stats
     * task.
     */
    static ArrayList<CategoryStats> cachedFiles = null;
    public int defaultIcon;
    public LinearLayout recentHeader;
    private TextView viewAllRecent;

    private void initCategories()
    {
        ArrayList<Integer> colors = new ArrayList<>(Arrays.asList(getResources().getColor(R.color.photo),
                getResources().getColor(R.color.video),
                getResources().getColor(R.color.audio),
                getResources().getColor(R.color.doc),
                getResources().getColor(R.color.apk),
                getResources().getColor(R.color.download),
                getResources().getColor(R.color.archive),
                getResources().getColor(R.color.apps),
                getResources().getColor(R.color.md_grey_600),
                getResources().getColor(R.color.md_grey_400)));

        ArrayList<String> titles = new ArrayList<>(Arrays.asList(
                getResources().getString(R.string.images),
                getResources().getString(R.string.video),
                getResources().getString(R.string.audio),
                getResources().getString(R.string.doc),
                getResources().getString(R.string.apk),
                getResources().getString(R.string.Download),
                getResources().getString(R.string.archive),
                getResources().getString(R.string.app),
                getResources().getString(R.string.other),
                getResources().getString(R.string.unused)));

        ArrayList<Object> icons = new ArrayList<>(Arrays.asList(CommunityMaterial.Icon2.cmd_image,
                CommunityMaterial.Icon2.cmd_video,
                CommunityMaterial.Icon2.cmd_music,
                CommunityMaterial.Icon.cmd_file_document_box,
                CommunityMaterial.Icon.cmd_android,
                CommunityMaterial.Icon.cmd_download,
                CommunityMaterial.Icon2.cmd_zip_box,
                CommunityMaterial.Icon.cmd_application));
    }

    /**
     * Tapping the "view all" link opens the recent files page through launchPage.
     */
    private void setupViewAllClick()
    {
        viewAllRecent.setOnClickListener((v) ->
        {
            onViewAllClicked(v);
        });
    }

    private void onViewAllClicked(View v)
    {
        // Page 9 is the recent files page.
        launchPage(9);
    }

    /**
     * Continuation of the category stats task, run on the UI thread because it touches the grid
     * adapter, so the grid redraws once the loader's task over the shared list has finished.
     */
    private Object onCategoriesLoaded(Task task) throws Exception
    {
        fileAdapter.notifyDataSetChanged();
        return null;
    }

    /**
     * Runs on the UI thread after the recent-file query: a non-empty result replaces the adapter's
     * items and shows the header, while an empty result hides the header so no empty section is
     * shown.
     */
    private Object showRecentFiles(RecentFilesAdapter adapter, Task task) throws Exception
    {
        if (((ArrayList) task.getResult()).size() > 0)
        {
            Log.d("jdoe", "setView:  add recentfiles");
            adapter.updateItems((ArrayList) task.getResult());
            recentHeader.setVisibility(View.VISIBLE);
            Log.d("jdoe", "////// recentfiles " + task.getResult());
        } else
        {
            recentHeader.setVisibility(View.GONE);
        }
        return null;
    }

    /**
     * Shows a full-screen ad; AfterAdLauncher then requests usage access when the ad engine calls
     * back.
     */
    private void onJunkClicked(View v)
    {
        MainActivityEngine.Companion.showFullAd(requireActivity(), new AfterAdLauncher(this));
    }

    private void onDrawerClicked(View v)
    {
        activity.openDrawer();
    }

    private void onProClicked(View v)
    {
        activity.fragmentController.openInApp();
    }

    /**
     * Raises the search flag, then opens the first storage volume; this expects the activity's
     * volume list to hold at least one entry, since get(0) throws on an empty list.
     */
    private void onSearchClicked(View v)
    {
        searchRequested = true;
        activity.fragmentController.openStorage(FileActions.toLocation(activity.storageVolumes.get(0)));
    }

    /**
     * Wires every dashboard widget; it reads rootView and activity, so the layout must already be
     * inflated and onCreate must already have run.
     */
    private void setupViews()
    {
        StorageUtils.drawableToBitmap(IconFactory.create(CommunityMaterial.Icon.cmd_folder, 0, 60));
        // Set before the recent query starts below, because buildFileItems reads it on the
        // background thread when it builds media rows.
        defaultIcon = R.drawable.image_icon;
        storageRecycler = rootView.findViewById(R.id.storageRv);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);

        RecyclerView recentList = rootView.findViewById(R.id.recent_file_view);
        recentHeader = rootView.findViewById(R.id.recent_view_header);
        viewAllRecent = rootView.findViewById(R.id.txt_view_all_recent);

        setupStorageList();
        setupViewAllClick();

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // On the first view since the static list was last null, the loader's default categories
        // are shown at once and their stats are filled in by a background task; the grid redraws
        // on the UI thread when that task finishes.
        if (cachedFiles == null)
        {
            cachedFiles = (ArrayList<CategoryStats>) activity.getStatsLoader().getDefaultCategories();
            fileAdapter = new FileGridAdapter(getActivity(), cachedFiles, this);
            activity.getStatsLoader().loadItemsTask(null, cachedFiles)
                    .continueWith((req) ->
                    {
                        return onCategoriesLoaded(req);
                    }, Task.UI_THREAD_EXECUTOR);
        } else
        {
            // Later views reuse the shared list that is already loaded, so no new stats task
            // starts.
            fileAdapter = new FileGridAdapter(getActivity(), cachedFiles, this);
        }
        recyclerView.setAdapter(fileAdapter);

        recentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts empty and is attached right away; showRecentFiles fills it when the
        // background query returns.
        RecentFilesAdapter adapter = new RecentFilesAdapter(this, new ArrayList<>());
        loadRecentTask()
                .continueWith((req) -> showRecentFiles(adapter, req), Task.UI_THREAD_EXECUTOR);

        Log.d("jdoe", "setView: setadapter in recyclerview");
        recentList.setAdapter(adapter);


        rootView.findViewById(R.id.layJunk).setOnClickListener((v) ->
        {
            onJunkClicked(v);
        });

        rootView.findViewById(R.id.drawer).setOnClickListener((v) ->
        {
            onDrawerClicked(v);
        });

        ImageView pro = rootView.findViewById(R.id.pro);
        // The pro button is hidden when the cached flag is set, and it only gets a click handler
        // when it is shown.
        if (StorageUtils.getCachedFlag())
        {
            pro.setVisibility(View.GONE);
        } else
        {
            pro.setVisibility(View.VISIBLE);
            pro.setOnClickListener((v) ->
            {
                onProClicked(v);
            });

        }

        rootView.findViewById(R.id.search).setOnClickListener((v) ->
        {
            onSearchClicked(v);
        });
    }

    private void launchPage(int pageId)
    {
        // Opens the page of a MediaStatsLoader category id; any other id does nothing.
        switch (pageId)
        {

            case 0:
                activity.fragmentController.openAudio();
                break;

            case 1:
                activity.fragmentController.openVideos();
                break;

            case 2:
                activity.fragmentController.openApks();
                break;

            case 4:
                activity.fragmentController.openDocuments();
                break;

            case 5:
                activity.fragmentController.openPhotos();
                break;

            case 6:
                activity.fragmentController.openApps();
                break;

            case 7:
                activity.fragmentController.openDownloads();
                break;

            case 9:
                activity.fragmentController.showRecentFragment();
                break;

            case 10:
                activity.fragmentController.openCompressed();
                break;

        }
    }

    /**
     * Runs queryRecentFiles on a background thread; callers chain their continuation on the UI
     * thread before touching views.
     */
    public Task<ArrayList<FileRow>> loadRecentTask()
    {
        return Task.callInBackground(this::queryRecentFiles);
    }

    /**
     * Asks the media store for recently modified files, keeps at most nine usable ones and
     * converts them to rows; it runs off the UI thread and uses the activity's content resolver.
     */
    public ArrayList<FileRow> queryRecentFiles()
    {
        ArrayList<FileEntry2> entries = new ArrayList<>();
        MediaStatsLoader fileOps = activity.getStatsLoader();
        Cursor cursor = null;

        // The Bundle query arguments for limit and sort only exist from API 26, so older releases
        // pass a selection string and a sort order instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Log.d("path", " if listRecentFiles: " + StorageUtils.recycleBinPath);
            Bundle queryArgs = new Bundle();

            String[] projection = {MediaStore.Images.Media.DATA};

            // Rows are sorted newest first; this returns the 100 newest.
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 100);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Files.FileColumns.DATE_MODIFIED});
            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);

            cursor = activity.getContentResolver().query(fileOps.getContentUri(3), projection, queryArgs, null);

        } else
        {
            String[] projection = {MediaStore.Images.Media.DATA};
            String selection = MediaStatsLoader.buildSelection(9, StorageUtils.recycleBinPath);
            cursor = activity.getContentResolver().query(
                    fileOps.getContentUri(3),
                    projection,
                    selection,
                    null,
                    fileOps.getRecentFilesOrder30());
        }

        // Reading starts only when the cursor exists, has rows and can move to the first one;
        // otherwise the entry list stays empty and an empty row list is returned.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
        {
            do
            {
                // The projection's Images DATA column and the Files DATA column share the same
                // name, so this lookup finds the one requested column.
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                if (!TextUtils.isEmpty(path))
                {
                    File file = new File(path);
                    // Directories, empty files and entries the factory cannot build are skipped
                    // and do not count toward the nine.
                    if (!file.isDirectory() && file.length() > 0)
                    {
                        FileEntry2 entry = FileFactory.createEntry(file, false);
                        if (entry != null)
                            entries.add(entry);
                        Log.d("path", " string listRecentFiles: " + entry);
                    }
                }

                // The loop ends when the rows run out or after the ninth entry; for example, if
                // three of the first twelve rows are empty files, twelve rows are read to collect
                // nine entries.
                if (!cursor.moveToNext())
                {
                    break;
                }
            } while (entries.size() < 9);
        }
        // Closed on every path that reaches here, including a null cursor or one with no rows.
        closeCursor(cursor);
        Log.d("check", "listRecentFiles: ");
        return buildFileItems(entries);
    }

    /**
     * Converts entries to rows in their original order; media files take their size from
     * getMediaSize and other files from getSize, where -1 means an unknown size and leaves the
     * size at 0 with empty text.
     */
    private ArrayList<FileRow> buildFileItems(ArrayList<FileEntry2> fileEntries)
    {
        ArrayList<FileRow> recentFiles = new ArrayList<>();
        for (int i = 0; i < fileEntries.size(); i++)
        {
            FileEntry2 fileEntry = fileEntries.get(i);
            File file = new File(fileEntry.getPath());
            String sizeText = "";
            Log.d("check", "addTo:///// " + fileEntry);
            if (fileEntry.isMediaFile())
            {
                long size = 0L;
                Log.d("check1", "addTo: ");
                // A NumberFormatException from the size getters is swallowed, leaving the size at
                // 0 and the text empty, and the row is still added.
                try
                {
                    // When isSupported holds, the size and its text are set only if getSize is not
                    // -1; otherwise the media size is kept but the size text stays empty.
                    if (StorageUtils.isSupported())
                    {
                        if (fileEntry.getSize() != -1)
                        {
                            size = fileEntry.getMediaSize();
                            sizeText = Formatter.formatFileSize(getContext(), size);
                        }
                    } else
                    {
                        size = fileEntry.getMediaSize();
                    }
                } catch (NumberFormatException unused)
                {
                }
                // Media rows use defaultIcon and a true media flag; the entry id is passed as a
                // string.
                FileRow item = AppConfig.getInstance().getFileOperationHelper().createItem(defaultIcon, file.getPath(), fileEntry.getName(), fileEntry.getMimeType(), sizeText, size, true, false, "" + fileEntry.getId());
                item.setDate(fileEntry.getDate());
                Log.d("ckeck", "addTo: add elements in array");
                recentFiles.add(item);
            } else
            {
                long size = 0L;
                try
                {
                    if (fileEntry.getSize() != -1L)
                    {
                        size = fileEntry.getSize();
                        sizeText = Formatter.formatFileSize(getContext(), size);
                    }

                } catch (NumberFormatException unused)
                {
                }
                // A failure while building a non-media row skips only that row; the rest of the
                // list is still built.
                try
                {
                    FileRow item = AppConfig.getInstance().getFileOperationHelper().createItem(R.drawable.image_icon, file.getPath(), fileEntry.getName(), fileEntry.getMimeType(), sizeText, size, false, false, "" + fileEntry.getId());
                    item.setDate(fileEntry.getDate());
                    recentFiles.add(item);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return recentFiles;
    }

    private void closeCursor(Cursor cursor)
    {
        if (cursor != null)
        {
            cursor.close();
        }
    }

    /**
     * OTG rows open through an OTG entry built from their path; rows of any other category open as
     * a local File.
     */
    public void openFile(FileRow fileItem)
    {
        if (fileItem.getCategory() == FileCategory.OTG)
        {
            AppConfig.getInstance().getFileOperationHelper().openOtgEntry(FileFactory.createOtgEntry(fileItem.getPath(), getContext(), false), (MainActivity) getActivity());
        } else
        {
            AppConfig.getInstance().getFileOperationHelper().openLocalFile(new File(fileItem.getPath()), (MainActivity) getActivity());
        }
    }

    /**
     * Converts bytes to whole kilobytes for the storage bar. For example, 5,000,000 bytes becomes
     * "4882 KB", the three-character " KB" suffix is cut off and 4882 is parsed back; any
     * exception gives 0.
     */
    private int toKilobytes(long bytes)
    {
        try
        {
            String str = (bytes / 1024) + " KB";
            return (int) Float.parseFloat(str.substring(0, str.length() - 3));
        } catch (Exception unused)
        {
            return 0;
        }
    }

    /**
     * The adapter is null until setupViews creates it, so events that arrive before then are
     * ignored.
     */
    private void refreshAdapter()
    {
        if (fileAdapter != null)
            fileAdapter.notifyDataSetChanged();
    }

    /**
     * The span count is taken from the volume list held before the reload below, giving one column
     * per volume. An empty list makes GridLayoutManager throw IllegalArgumentException, which is
     * caught and leaves the storage row without an adapter.
     */
    public void setupStorageList()
    {
        try
        {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), activity.storageVolumes.size());
            storageRecycler.setLayoutManager(gridLayoutManager);

            // The reloaded volume list replaces the one on the activity, so later reads, such as
            // the search button's, see the fresh list.
            activity.storageVolumes = MimeTypes.getStorageVolumes(requireContext());
            storageAdapter = new StorageAdapter(activity.storageVolumes, (item) ->
            {
                openStorage(item);
            });
            storageRecycler.setAdapter(storageAdapter);
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }

    }

    private void openStorage(QueryParams storage)
    {
        activity.fragmentController.openStorage(FileActions.toLocation(storage));
    }

    /**
     * Grid callback with a category's page id: when the controller exists, a full-screen ad is
     * shown and the page opens from the ad engine's callback; otherwise the tap does nothing.
     */
    @Override
    public void onItemClick(int pageId)
    {
        if (activity.fragmentController != null)
        {
            MainActivityEngine.Companion.showFullAd(requireActivity(), new OnAdShownListener()
            {
                @Override
                public void toLaunchPageInAfterAd()
                {
                    launchPage(pageId);
                }
            });
        }
    }

    /**
     * Filters only when the activity has a current fragment; returning false otherwise lets
     * SearchView handle the submit itself.
     */
    @Override
    public boolean onQueryTextSubmit(String query)
    {
        if (activity.getCurrentFragment() != null)
        {
            activity.searchHandler.filter(query);
            return true;
        }
        return false;
    }

    /**
     * Every text change is filtered at once and reported as handled.
     */
    @Override
    public boolean onQueryTextChange(String newText)
    {
        activity.searchHandler.filter(newText);
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        activity.supportInvalidateOptionsMenu();
    }

    /**
     * Captures the host activity before onCreateView runs, since setupViews needs it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    /**
     * Category lists are built, the layout is inflated into rootView, and setupViews then wires
     * it; setupViews reads rootView, so the inflate must come first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        initCategories();
        rootView = (ViewGroup) inflater.inflate(R.layout.es_dashboard_fragment, container, false);
        scrollView = rootView.findViewById(R.id.scrollView);
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Registers with the event bus while started; onStop unregisters, so progress events only
     * redraw a started fragment.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; the redraw is still posted through runOnUiThread, and any
     * exception, such as from a null activity after detaching, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressEvent progressEvent)
    {
        try
        {
            getActivity().runOnUiThread(
                    () ->
                    {
                        refreshAdapter();
                    });

        } catch (Exception ignored)
        {
        }
    }

    /**
     * Callback for storage card taps, implemented in setupStorageList by a lambda that opens the
     * chosen volume.
     */
    public interface StorageClickListener
    {
        public void onStorageClick(QueryParams storage);
    }

    /**
     * Adapter for the storage cards: it binds each volume's usage text and bar and sends taps
     * through a full-screen ad to clickListener.
     */
    class StorageAdapter extends RecyclerView.Adapter<StorageAdapter.StorageViewHolder>
    {
        private List<QueryParams> storages;
        /**
         * Package-private so that StorageAfterAd can call it after the ad.
         */
        StorageClickListener clickListener;

        public StorageAdapter(List<QueryParams> storages, StorageClickListener storageClickListener)
        {
            this.storages = storages;
            this.clickListener = storageClickListener;
        }

        @Override
        public void onBindViewHolder(StorageViewHolder holder, int position)
        {
            QueryParams storage = storages.get(position);
            // Built as "<used> used of <total>" from the two byte counts, each formatted by the
            // platform Formatter.
            String usage = Formatter.formatFileSize(getContext(), storage.getUsedBytes()) + " " + "used" + " " + "of"
                    + " " + Formatter.formatFileSize(getContext(), storage.getTotalBytes());
            holder.messageText.setText(usage);
            holder.availableText.setText(Formatter.formatFileSize(getContext(), storage.getUsedBytes()));
            holder.totalText.setText(Formatter.formatFileSize(getContext(), storage.getTotalBytes()));

            // The bar works in kilobytes because SeekBar only takes int values, and byte counts
            // above about 2 GB would not fit; it is also disabled so the user cannot drag it.
            holder.storageBar.setMax(toKilobytes(storage.getTotalBytes()));
            holder.storageBar.setProgress(toKilobytes(storage.getUsedBytes()));
            holder.storageBar.invalidate();
            holder.storageBar.setClickable(false);
            holder.storageBar.setEnabled(false);
            holder.storageIcon.setImageResource(storage.getIconRes());
            // Only external volumes get their label set here; other volumes keep the text from the
            // layout.
            if (storage.isExternal())
            {
                holder.storageLabel.setText(getString(R.string.ext_storage));
            }
            holder.storageCard.setOnClickListener((v) ->
            {
                this.onStorageSelected(storage, v);
            });
        }

        /**
         * Does nothing without a listener; otherwise it shows a full-screen ad, and StorageAfterAd
         * passes the volume to the listener from the ad engine's callback.
         */
        private void onStorageSelected(QueryParams storage, View v)
        {
            if (clickListener != null)
            {
                System.out.println("StorageRVAdapter.onBindViewHolder...file storeage is clilked ");
                MainActivityEngine.Companion.showFullAd(requireActivity(), new StorageAfterAd(this, storage));
            }
        }

        @Override
        public int getItemCount()
        {
            return storages.size();
        }

        @Override
        public StorageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_storage_card, parent, false);
            return new StorageViewHolder(view);
        }

        /**
         * Looks up the card's views once when the holder is created, so binding only has to set
         * their values.
         */
        class StorageViewHolder extends RecyclerView.ViewHolder
        {

            RelativeLayout storageCard;
            TextView availableText;
            TextView totalText;
            TextView storageLabel;
            ImageView storageIcon;
            TextView messageText;
            SeekBar storageBar;

            public StorageViewHolder(View view)
            {
                super(view);
                storageCard = view.findViewById(R.id.storage_card);
                availableText = view.findViewById(R.id.storage_available);
                totalText = view.findViewById(R.id.storage_total);
                storageLabel = view.findViewById(R.id.storage_text);
                storageIcon = view.findViewById(R.id.img_storage);
                messageText = view.findViewById(R.id.msg);
                storageBar = view.findViewById(R.id.seekBar_storage);
            }
        }
    }
}
