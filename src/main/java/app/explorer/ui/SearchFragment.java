/*
 * Searches files by name and shows the results through a host that implements ResultListener.
 * onCreate reads the search settings from the fragment arguments and starts a SearchTask. The task
 * either walks directories recursively, publishing one FileEntry2 per match, or queries the
 * MediaStore content provider and publishes the whole result list at once. The task's callbacks
 * pass start, result, cancel and finish events to the listener, which onAttach sets and onDetach
 * clears to null, along with activity.
 */
package app.explorer.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import operations.FileEntry2;
import app.media.MediaStatsLoader;
import app.media.SearchBean;
import volumes.QueryParams;
import app.storage.FileCategory;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;

import java.io.File;
import java.util.ArrayList;

public class SearchFragment extends Fragment {

    /**
     * Replaced by a new task on each startSearch call, so it holds only the latest search.
     */
    public SearchTask searchTask;
    /**
     * Set in onAttach and cleared in onDetach; background code copies it to a local before
     * checking it for null.
     */
    MainActivity activity;
    private SearchBean searchBean;
    private String path;
    /**
     * Every task callback checks this for null, so events that arrive after onDetach are dropped.
     */
    private ResultListener listener;
    /**
     * Passed to each FileEntry2 the task creates, including one per storage volume root.
     */
    private FileCategory openMode;
    /**
     * rootMode is passed to FileEntry2.listFiles on every directory the walks visit.
     */
    private boolean rootMode, regex, matches;

    /**
     * Returns an empty list, never null, when the fragment is detached or the provider returns no
     * cursor.
     */
    private ArrayList<FileEntry2> queryFilesByType(int category, String query) {
        ArrayList<FileEntry2> files = new ArrayList<>();
        // Read once: onDetach can clear the field on the main thread while this runs.
        MainActivity activity = this.activity;

        if (activity == null) {
            return files;
        }

        MediaStatsLoader fileOperations = activity.getStatsLoader();
        // SQL expression that yields the last path segment of _data
        String nameColumn = "replace(_data, rtrim(_data, replace(_data, " + "'" + File.separator + "'" + ", '' ) ), '')";
        final String[] projection = new String[]{
                nameColumn + " AS NAME",
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED};

        // The loader builds the whole WHERE clause from the category and query, and no selection
        // arguments are bound.
        final String selection =
                fileOperations.buildPathFilter(category, query);

        final String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
        // The loader also picks the content URI for the category, and rows come back newest first.
        Cursor cursor = activity.getContentResolver().query(fileOperations.getContentUri(category), projection, selection, null, sortOrder);

        if (cursor != null) {
            files = readFileItems(cursor, category, true);
        }
        return files;
    }


    /**
     * Queries the external files table, where the path limits results to one folder and the query
     * matches names.
     */
    private ArrayList<FileEntry2> queryFilesByName(String path, String query) {
        ArrayList<FileEntry2> files = new ArrayList<>();
        MainActivity activity = this.activity;

        // SQL expression that yields the last path segment of _data
        String nameColumn = "replace(_data, rtrim(_data, replace(_data, " + "'" + File.separator + "'" + ", '' ) ), '')";
        if (activity == null)
            return files;

        // The "external" files table lists rows of every media type, so this query is not limited
        // to one category.
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String selection;
        // The path goes in as a parameter: the folder plus a separator as a prefix of _data, which
        // leaves out the row for the path itself and folders whose names only begin with it.
        String[] selectionArgs = TextUtils.isEmpty(path) ? null : new String[]{new File(path, "%").getPath()};

        if (TextUtils.isEmpty(path)) {
            // With no path there is no "?" placeholder, so selectionArgs is null and the title
            // column is matched across the whole volume.
            selection = "title LIKE  '" + MediaStatsLoader.buildLikePattern(query);
        } else if (TextUtils.isEmpty(query)) {
            // With a folder but no query, every row under the folder is returned.
            selection = MediaStore.Files.FileColumns.DATA + " LIKE ?";
        } else {
            // Only the last path segment is matched against the query.
            selection = MediaStore.Files.FileColumns.DATA + " LIKE ?" + " AND " + nameColumn + " LIKE   '" + MediaStatsLoader.buildLikePattern(query);
        }

        final String[] projection = new String[]{
                nameColumn + " AS NAME",
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED};

        final String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
        Cursor cursor = activity.getContentResolver().query(contentUri, projection, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            // Passes -1 as the category because these rows are not tied to one media type.
            files = readFileItems(cursor, -1, true);
        }

        return files;

    }

    /**
     * For example, "/a/b.txt" gives "b.txt", while "b.txt" with no slash and "/a/" with a trailing
     * slash both give "".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int separatorIndex = path.lastIndexOf("/");
        return (separatorIndex == -1) ? "" : path.substring(separatorIndex + 1,
                path.length());
    }

    // Maps the selected category index to the media type used for querying
    public int parseFileType(String category) {

        int result;

        // Integer.parseInt throws NumberFormatException for non-numeric input; "3" gives 4, and an
        // index with no case, such as "7", falls to the default 3.
        switch (Integer.parseInt(category)) {
            case 0:
                result = 5;
                break;
            case 1:
                result = 1;
                break;

            case 3:
                result = 4;
                break;
            case 4:
                result = 2;
                break;
            case 2:
                result = 0;
                break;
            case 5:
                result = 8;
                break;
            case 6:
                result = 9;
                break;
            case 10:
                result = 10;
                break;
            default:
                result = 3;
                break;
        }

        return result;
    }

    /**
     * Builds one FileEntry2 per row from the NAME alias and the data, size and date columns, and
     * always closes the cursor before returning.
     */
    public ArrayList<FileEntry2> readFileItems(Cursor cursor, int category, boolean hasLimit) {

        ArrayList<FileEntry2> fileEntries = new ArrayList<>();

        // An empty cursor skips the loop and still reaches close below.
        if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));

                // The directory flag comes from checking the path on disk for each row, not from
                // the provider.
                FileEntry2 fileEntry = new FileEntry2(path, "", date, size, new File(path).isDirectory());
                fileEntry.setName(name);
                // Each row is marked as FILE, whichever category the query used.
                fileEntry.setCategory(FileCategory.FILE);

                fileEntries.add(fileEntry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return fileEntries;
    }

    public FileFilter createFileFilter(String category) {

        FileFilter filter;

        // Index meanings follow parseFileType: 0 images, 1 video, 2 audio, 4 apk, 10
        // ArchiveFilter, 3 DocumentFilter. Every other index accepts all names.
        int selected = Integer.parseInt(category);
        // The category string must be numeric or parseInt throws; 5 and 6 build the same filter as
        // the default branch.
        if (selected == 1) filter = new VideoFilter();
        else if (selected == 10) filter = new ArchiveFilter();
        else if (selected == 2) filter = new AudioFilter();
        else if (selected == 4) filter = new ApkFilter();
        else if (selected == 0) filter = new ImageFilter();
        else if (selected == 5) filter = new AcceptAllFilter();
        else if (selected == 6) filter = new AcceptAllFilter();
        else if (selected == 3) filter = new DocumentFilter();
        else filter = new AcceptAllFilter();

        return filter;
    }

    /**
     * Runs the new task with the path from the arguments as its only parameter.
     */
    public void startSearch() {
        searchTask = new SearchTask();
        searchTask.execute(path);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException if the host is not MainActivity or does not
        // implement ResultListener.
        activity = (MainActivity) getActivity();
        listener = (ResultListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A retained fragment keeps its instance across configuration changes, so onCreate, and
        // with it startSearch, does not run again on rotation.
        setRetainInstance(true);

        // Without arguments, every search field keeps its default and the task still starts.
        if (getArguments() != null) {
            path = getArguments().getString("path");
            searchBean = (SearchBean) getArguments().getSerializable("search_bean");
            openMode = FileCategory.getOpenMode(getArguments().getInt("open_mode"));
            rootMode = getArguments().getBoolean("root_mode");
            regex = getArguments().getBoolean("regex");
            matches = getArguments().getBoolean("matches");
        }

        // Starting here, not in onAttach, ensures the arguments are already read into the fields
        // the task uses.
        startSearch();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing these does not stop the task; it only stops its callbacks from reaching the
        // host.
        listener = null;
        activity = null;
    }

    /**
     * Callers pass a file name, not a full path, and matching goes by its suffix.
     */
    public interface FileFilter {
        boolean accept(String file);
    }

    /**
     * AsyncTask calls these on the main thread: start before the work, then each result, then
     * either finish or cancel.
     */
    public interface ResultListener {

        void onSearchStart();

        void onCancel();

        void onResult(Object o);

        void onFinish();

    }

    public class AudioFilter implements FileFilter {
        /**
         * Suffixes are checked without a dot and regardless of case, so any name ending in these
         * letters passes, such as "song.mp3" or "xmp3".
         */
        String[] AUDIO_EXTENSIONS = {"AIF", "IFF", "M3U", "M4A", "MID", "MP3",
                "MPA", "WAV", "WMA", "OGG", "gsm", "dct", "vox", "raw", "aac", "ra", "ram", "MIDI", "PCM", "AIFF", "FLAC", "ALAC"};

        @Override
        public boolean accept(String file) {
            if (TextUtils.isEmpty(file)) {
                return false;
            }
            for (String ext : AUDIO_EXTENSIONS) {
                if (file.toUpperCase().endsWith(ext.toUpperCase())) {
                    return true;
                }
            }
            return false;
        }

    }

    public class VideoFilter implements FileFilter {
        private final String[] VIDEO_EXTENSIONS = {"3g2", "3gp", "asf",
                "asx", "avi", "flv", "mov", "mp4", "mpg", "rm", "swf", "vob", "wmv"};

        @Override
        public boolean accept(String file) {
            if (TextUtils.isEmpty(file)) {
                return false;
            }
            for (String ext : VIDEO_EXTENSIONS) {
                if (file.toUpperCase().endsWith(ext.toUpperCase())) {
                    return true;
                }

            }
            return false;
        }

    }

    public class ImageFilter implements FileFilter {
        private final String[] IMAGE_EXTENSIONS = {"ANI", "BMP", "CAL",
                "FAX", "GIF", "IMG", "JBG", "JPE", "JPEG", "JPG", "MAC",
                "PBM", "PCD", "PCX", "PCT", "PGM", "PNG", "PPM", "PSD",
                "RAS", "TGA", "TIFF", "WMF",};

        @Override
        public boolean accept(String file) {
            if (TextUtils.isEmpty(file)) {
                return false;
            }
            for (String ext : IMAGE_EXTENSIONS) {
                if (file.toUpperCase().endsWith(ext.toUpperCase())) {
                    return true;
                }
            }
            return false;
        }
    }

    public class ArchiveFilter implements FileFilter {
        /**
         * Read from MediaStatsLoader when the filter is created; each match still compares
         * suffixes in upper case.
         */
        String[] archiveExtensions = MediaStatsLoader.getArchiveExtensions();

        @Override
        public boolean accept(String file) {
            if (TextUtils.isEmpty(file)) {
                return false;
            }
            for (String ext : archiveExtensions) {
                if (file.toUpperCase().endsWith(ext.toUpperCase())) {
                    return true;
                }
            }
            return false;
        }
    }

    public class DocumentFilter implements FileFilter {
        String[] documentExtensions = MediaStatsLoader.getDocumentExtensions();

        @Override
        public boolean accept(String file) {
            if (TextUtils.isEmpty(file)) {
                return false;
            }
            for (String ext : documentExtensions) {
                if (file.toUpperCase().endsWith(ext.toUpperCase())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Used where a category has no extension list, so only the name query limits the results.
     */
    public class AcceptAllFilter implements FileFilter {
        @Override
        public boolean accept(String file) {
            return true;
        }
    }

    public class ApkFilter implements FileFilter {
        /**
         * Unlike the other filters, this suffix includes the dot, so "x.apk" passes and "xapk"
         * does not.
         */
        String[] APK_EXTENSIONS = {".apk"};

        @Override
        public boolean accept(String file) {
            if (TextUtils.isEmpty(file)) {
                return false;
            }
            for (String ext : APK_EXTENSIONS) {
                if (file.toUpperCase().endsWith(ext.toUpperCase())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Takes the start path as its single parameter and publishes Object results, either one
     * FileEntry2 or one ArrayList per update.
     */
    public class SearchTask extends AsyncTask<String, Object, Void> {

        /**
         * Depth-first walk that publishes files and folders whose names contain the query,
         * ignoring case; an empty query matches every entry and a null query throws.
         */
        private void searchDirectory(FileEntry2 fileEntry2, String query) {

            if (fileEntry2.isDirectory()) {

                // Listing can take time, so cancellation is checked right after it and before each
                // child.
                ArrayList<FileEntry2> children = fileEntry2.listFiles(rootMode);

                if (isCancelled()) return;

                for (FileEntry2 child : children) {
                    if (!isCancelled()) {
                        if (child.isDirectory()) {
                            // A matching folder is published and still searched, so matches inside
                            // it are also found.
                            if (child.getName().toLowerCase().contains(query.toLowerCase())) {
                                publishProgress(child);
                            }
                            if (!isCancelled())
                                searchDirectory(child, query);
                        } else if (child.getName().toLowerCase().contains(query.toLowerCase())) {
                            publishProgress(child);
                        }
                    } else {
                        return;
                    }
                }
            } else {
                // A start entry that is not a directory publishes nothing and only prints its path
                // to standard output.
                System.out.println(fileEntry2.getPath() + "Permission Denied");
            }
        }

        /**
         * Like searchDirectory, but folders are only walked, never published, and a file must
         * match both the query and the filter.
         */
        private void searchDirectoryWithFilter(FileEntry2 fileEntry2, String query, FileFilter fileFilter) {

            if (fileEntry2.isDirectory()) {

                ArrayList<FileEntry2> children = fileEntry2.listFiles(rootMode);

                if (isCancelled()) return;

                for (FileEntry2 child : children) {
                    if (!isCancelled()) {
                        if (child.isDirectory()) {

                            if (!isCancelled()) {
                                searchDirectoryWithFilter(child, query, fileFilter);
                            }
                        } else if (child.getName().toLowerCase().contains(query.toLowerCase())) {
                            // The cheap name test runs first, and the filter is only applied to
                            // names that already contain the query.
                            if (fileFilter.accept(child.getName()))
                                publishProgress(child);
                        }
                    } else {
                        return;
                    }
                }
            } else {
                System.out.println(fileEntry2.getPath() + "Permission Denied");
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            String path = params[0];

            FileEntry2 fileEntry2 = new FileEntry2(openMode, path);
            // The start entry is initialized with the activity before any listing; the volume
            // roots built below are not.
            fileEntry2.initialize(getActivity());

            // A category search walks the file system directly, while other searches go to the
            // MediaStore provider through searchPath.
            if (searchBean.byCategory) {
                FileCategory category = searchBean.category;

                // These categories have no extension filter, so the plain name walk runs from the
                // given path.
                if (category == FileCategory.FILE || category == FileCategory.UNKNOWN || category == FileCategory.SMB) {
                    searchDirectory(fileEntry2, searchBean.query);
                } else {

                    FileFilter ff;

                    if (category == FileCategory.BUCKET_IMAGE)
                        ff = new ImageFilter();
                    else if (category == FileCategory.BUCKET_VIDEO)
                        ff = new VideoFilter();
                    else ff = createFileFilter(path);

                    // activity is set to null in onDetach, so a detached fragment cancels the
                    // search instead of reading storageVolumes. It is read once, as onDetach runs
                    // on the main thread.
                    MainActivity activity = SearchFragment.this.activity;
                    if (activity == null) {
                        cancel(true);
                        return null;
                    }

                    // Walks every entry in activity.storageVolumes rather than the path passed to
                    // execute, and the path is used only to pick the filter.
                    for (QueryParams volume : activity.storageVolumes) {
                        // Each volume is walked in turn with the same query and filter, and
                        // results from all volumes go to the same listener.
                        FileEntry2 volumeRoot = new FileEntry2(openMode, volume.getPath());
                        searchDirectoryWithFilter(volumeRoot, searchBean.query, ff);
                    }

                }
            } else {
                // This branch makes exactly one publishProgress call, with a list that may be
                // empty.
                searchPath(fileEntry2, searchBean);
            }
            return null;
        }

        /**
         * Picks a provider query by category; each branch publishes a single ArrayList, and an
         * empty list when the fragment is detached.
         */
        public void searchPath(FileEntry2 fileEntry2, SearchBean searchBean) {
            String query = searchBean.query;
            String path = fileEntry2.getPath();

            FileCategory category = searchBean.category;

            if (category == FileCategory.FILE || category == FileCategory.UNKNOWN) {
                // The MediaStore branches publish one whole ArrayList per search, while the
                // directory walks publish single FileEntry2 objects. onResult must handle both
                // types.
                publishProgress(queryFilesByName(path, query));
            } else if (category == FileCategory.BUCKET_IMAGE) {
                // Fixed type codes are passed to the loader for the image and video buckets
                // instead of going through parseFileType.
                publishProgress(queryFilesByType(5, query));
            } else if (category == FileCategory.BUCKET_VIDEO) {
                publishProgress(queryFilesByType(1, query));
            } else {
                // The path string is parsed as a category index here, so it must be numeric or
                // parseInt throws.
                int type = parseFileType(path);
                publishProgress(queryFilesByType(type, query));
            }
        }

        @Override
        protected void onCancelled() {
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onSearchStart();
            }
        }

        @Override
        public void onProgressUpdate(Object... o) {
            // Results still queued when the task is cancelled are dropped on the main thread.
            if (!isCancelled()) {
                if (listener != null) {
                    listener.onResult(o[0]);
                }
            }
        }

        @Override
        public void onPostExecute(Void b) {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }
}
