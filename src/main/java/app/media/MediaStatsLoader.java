/*
 * Builds MediaStore selection strings for numeric category ids, runs them through the content
 * resolver, and totals row counts and byte sizes into CategoryStats. queryCategories sorts the
 * requested categories by priority. It routes type 6 to fillStats, which totals installed APK
 * sizes from the package manager, and every other type to a content query whose rows
 * readCursorSize sums. The app totals are cached in the static storageStats, which fillStats,
 * cachedStatsTask and installedStatsTask all read or fill. Bolts tasks run the same work off the
 * calling thread, and the instance context must stay set until release clears it.
 */
package app.media;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import org.greenrobot.eventbus.EventBus;

import events.ProgressEvent;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import volumes.QueryParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

public class MediaStatsLoader {

    /**
     * Shared by all instances. Once filled it is reused by fillStats and cachedStatsTask, and
     * nothing in this class resets it to null. It is only set to a fully totalled object, so a
     * reader on another thread never sees one that is still being filled.
     */
    static volatile AppStorageStats storageStats;
    private Context context;
    String[] sizeProjection = {" sum(_size) as totalSize "};


    public MediaStatsLoader(Context context) {
        this.context = context;
    }

    /**
     * Continuation yielding type 6 stats for the side of storage the params select. When the cache
     * is filled, the figures come straight from storageStats. Otherwise a background package scan
     * runs first, and its last step, on the UI thread, fills the cache and completes the returned
     * task. The incoming params must be non-null because isSystem is called on them.
     */
    public Continuation<QueryParams, Task<CategoryStats>> cachedStatsTask = new Continuation<QueryParams, Task<CategoryStats>>() {
        @Override
        public Task<CategoryStats> then(Task<QueryParams> task) throws Exception {

            final QueryParams finalParams = task.getResult();
            final TaskCompletionSource<CategoryStats> completionSource = new TaskCompletionSource<>();

            if (storageStats == null) {
                // Chain: installed apps are listed in the background, installedStatsTask totals
                // them on the background executor, and the final step runs on the UI thread.
                createInstalledAppsTask().continueWith(installedStatsTask, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<AppStorageStats, Object>() {
                    @Override
                    public Object then(Task<AppStorageStats> task) throws Exception {

                        storageStats = task.getResult();
                        CategoryStats category = new CategoryStats();

                        category.type = 6;

                        // isSystem picks the figures for apps flagged FLAG_EXTERNAL_STORAGE;
                        // otherwise the internal figures are used, matching the split made by
                        // installedStatsTask.
                        if (finalParams.isSystem()) {
                            category.count = storageStats.externalCount;
                            category.size = storageStats.externalSize;
                        } else {
                            category.count = storageStats.internalCount;
                            category.size = storageStats.internalSize;
                        }

                        completionSource.setResult(category);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            } else {

                CategoryStats category = new CategoryStats();
                category.type = 6;

                if (finalParams.isSystem()) {
                    category.count = storageStats.externalCount;
                    category.size = storageStats.externalSize;
                } else {
                    category.count = storageStats.internalCount;
                    category.size = storageStats.internalSize;
                }

                completionSource.setResult(category);
            }

            // In the uncached case this task is still pending when returned and completes only
            // once the UI-thread step has run.
            return completionSource.getTask();
        }
    };

    Continuation<List<ApplicationInfo>, AppStorageStats> installedStatsTask = new Continuation<List<ApplicationInfo>, AppStorageStats>() {
        @Override
        public AppStorageStats then(Task<List<ApplicationInfo>> task) throws Exception {

            List<ApplicationInfo> items = task.getResult();

            // Replaces the shared cache with fresh totals once they are complete. Sizes are APK
            // byte lengths from sourceDir. Each app lands in exactly one of internal or external,
            // so those counts add up to totalCount.
            final AppStorageStats storageStats = new AppStorageStats();

            for (ApplicationInfo info : items) {

                final File file = new File(info.sourceDir);
                storageStats.totalSize += file.length();

                if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
                    storageStats.externalSize += file.length();
                    storageStats.externalCount++;
                }else{
                    storageStats.internalSize += file.length();
                    storageStats.internalCount++;
                }
            }
            storageStats.totalCount = items.size();
            MediaStatsLoader.storageStats = storageStats;

            return storageStats;
        }
    };

    /**
     * Produces the body of a LIKE literal whose opening quote the caller has already written, so
     * the result ends with the closing quote plus an optional escape clause; for example "rep"
     * gives %rep%'. When SqlEscaper.escapeLike lengthens the text, " escape '/' " is appended so
     * SQLite honours the added escapes, and the text then has its single quotes doubled.
     */
    public static String buildLikePattern(String path) {
        final boolean empty = TextUtils.isEmpty(path);
        String escapeClause = "";
        if (!empty) {
            final String escaped = SqlEscaper.escapeLike(path);
            if (escaped.length() > path.length()) {
                escapeClause = "  escape '/' ";
            }
            path = escapeSqlString(escaped);
        }
        return "%" + path + "%'" + escapeClause;
    }

    /**
     * Doubles single quotes so the value can sit inside a SQL string literal, for example it's
     * becomes it''s; null is returned as null.
     */
    private static String escapeSqlString(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Limits rows to those whose _data starts with one of the storage volume paths. The OR chain
     * is seeded with the always-false 1 != 1 so each volume can append " or ..." the same way;
     * with no volumes the result is " AND ( 1 != 1 )", which matches no row.
     */
    public static String buildExcludedPathsClause() {
        final StringBuilder stringBuilder = new StringBuilder(" AND ( 1 != 1 ");
        final List<QueryParams> items = MimeTypes.getStorageVolumes(AppConfig.getInstance());
        for (QueryParams item : items) {
            stringBuilder.append(" or _data LIKE '" + escapeSqlString(item.getPath()) + "%' ");
        }
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    public static String[] getArchiveExtensions() {
        return new String[]{".7z", ".arj", ".deb", ".pkg", ".rar", ".rpm", ".tar.gz", ".z", ".zip"};
    }

    public static String[] getBasicArchiveExtensions() {
        return new String[]{".7z", ".rar", ".jar"};
    }

    /**
     * Matches archive rows by MIME type, ignoring case, or by file suffix. It then limits them to
     * the volume paths when path is null, or to the path prefix otherwise. The fixed .zip term
     * closes the OR chain, since every loop entry ends with OR.
     */
    private static String buildArchiveQuery(String path) {

        StringBuilder builder = new StringBuilder();
        List<String> items = MimeTypes.getArchiveMimeTypes();

        builder.append("(");
        for (String item : items) {
            builder.append("(mime_type=='" + item + "'  COLLATE NOCASE ) OR ");
        }

        for (String item : getBasicArchiveExtensions()) {
            builder.append("(_data LIKE '%" + item + "') OR ");
        }
        builder.append(" (_data LIKE '%.zip') ");
        builder.append(")");

        if (path == null) {
            builder.append(buildExcludedPathsClause());
        } else {
            builder.append(" AND (_data LIKE '" + escapeSqlString(path) + "%')");
        }
        return builder.toString();
    }

    public static String[] getDocumentExtensions() {
        return new String[]{".pdf", ".xml"};
    }

    /**
     * Same shape as buildArchiveQuery for documents: MIME types and suffixes are ORed, .rtf closes
     * the chain, then the volume or path-prefix limit follows.
     */
    private static String buildDocumentQuery(String path) {

        StringBuilder builder = new StringBuilder();
        List<String> items = MimeTypes.getDocumentMimeTypes();
        builder.append("(");
        for (String item : items) {
            builder.append("(mime_type=='" + item + "') OR ");
        }

        for (String item : getDocumentExtensions()) {
            builder.append("(_data LIKE '%" + item + "') OR ");
        }

        builder.append("(_data LIKE '%.rtf') ");
        builder.append(")");
        if (path == null) {
            builder.append(buildExcludedPathsClause());
        } else {
            builder.append(" AND (_data LIKE '" + escapeSqlString(path) + "%')");
        }
        return builder.toString();
    }


    public static String getDownloadPath() {
        String sdDir = Environment.getExternalStorageDirectory() + "/";
        return sdDir + Environment.DIRECTORY_DOWNLOADS;
    }

    /**
     * Videos are matched by MIME type only; the fixed last term ends the OR chain the loop leaves
     * open.
     */
    private static String buildVideoQuery(String path) {

        final StringBuilder builder = new StringBuilder();
        final HashSet<String> videoTypes = MimeTypes.getVideoMimeTypes();

        builder.append("(");
        for (String item : videoTypes) {
            builder.append("(mime_type=='");
            builder.append(item);
            builder.append("') OR ");
        }

        builder.append(" (mime_type=='videoavi') ");
        builder.append(")");

        if (path == null) {
            builder.append(buildExcludedPathsClause());
        } else {
            builder.append(" AND (_data LIKE '" + escapeSqlString(path) + "%')");
        }


        return builder.toString();
    }

    // Builds the MediaStore selection for a category id, limited to a path prefix when one is given.
    public static String buildSelection(int categoryId, String path) {

        // Ids 10, 9 and 4 get full OR clauses. Ids 5, 1 and 0 only add a path prefix, so with a
        // null path they return "" and only the content URI narrows the query. Id 2 keeps the .apk
        // suffix either way, for example path /sdcard/x gives _data LIKE '/sdcard/x%.apk'. Id 7
        // ignores path and always uses the Downloads prefix.
        if (categoryId == 10) {

            return buildArchiveQuery(path);

        } else if (categoryId == 9) {

            return buildVideoQuery(path);

        } else if (categoryId == 4) {

            return buildDocumentQuery(path);

        } else if (categoryId == 5) {
            return path == null ? "" : "_data LIKE '" + escapeSqlString(path) + "%'";
        } else if (categoryId == 2) {

            return path == null ? "_data LIKE '%.apk'" : "_data LIKE '" + escapeSqlString(path) + "%.apk'";

        } else if (categoryId == 1) {
            return path == null ? "" : "_data LIKE '" + escapeSqlString(path) + "%'";
        } else if (categoryId == 7) {
            return "_data LIKE '" + escapeSqlString(getDownloadPath()) + "%'";
        } else if (categoryId == 0) {
            return path == null ? "" : "_data LIKE '" + escapeSqlString(path) + "%'";
        } else {
            return "";
        }
    }

    /**
     * After this, calls that reach the package manager or content resolver through context throw
     * NullPointerException: queryCategories, createInstalledAppsTask, and fillStats on an empty
     * cache.
     */
    public void release() {
        this.context = null;
    }



    /**
     * Returns the cached app stats, reading them from the package manager on first use.
     */
    public synchronized CategoryStats fillStats(QueryParams params, CategoryStats appItem) {

        // Reads the volatile field once into a local, so the rest of the method works on one
        // object even if another thread replaces the cache.
        AppStorageStats storageStats = MediaStatsLoader.storageStats;
        if (storageStats == null) {

            List<ApplicationInfo> items = context.getPackageManager().getInstalledApplications(40960);
            storageStats = new AppStorageStats();
            for (ApplicationInfo info : items) {

                final File file = new File(info.sourceDir);
                storageStats.totalSize += file.length();

                if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
                    storageStats.externalSize += file.length();
                    storageStats.externalCount++;
                }else{
                    storageStats.internalSize += file.length();
                    storageStats.internalCount++;
                }
            }
            storageStats.totalCount = items.size();
            MediaStatsLoader.storageStats = storageStats;
        }

        // size is reset first so the caller's object carries no earlier value; each branch below
        // then overwrites count.
        appItem.type = 6;
        appItem.size = 0;

        if (params == null) { //totals over all apps

            appItem.count = storageStats.totalCount;
            appItem.size = storageStats.totalSize;

            return appItem;

        } else if (params.isSystem()) { //apps on external storage

            appItem.count = storageStats.externalCount;
            appItem.size = storageStats.externalSize;

        } else { //apps not on external storage

            appItem.count = storageStats.internalCount;
            appItem.size = storageStats.internalSize;
        }

        return appItem;
    }


    /**
     * Lists installed applications on the Bolts background pool; cachedStatsTask uses it as the
     * first link of its chain.
     */
    public Task<List<ApplicationInfo>> createInstalledAppsTask() {
        return Task.callInBackground(new Callable<List<ApplicationInfo>>() {
            @Override
            public List<ApplicationInfo> call() {
                return context.getPackageManager().getInstalledApplications(40960);
            }
        });
    }

    /**
     * Sets priorities 1 to 3 for ids 2, 10 and 4; other ids keep whatever default CategoryStats
     * gives, and CategoryComparator sorts ascending on this field.
     */
    public CategoryStats createCategory(int type) {
        CategoryStats category = new CategoryStats();
        category.type = type;

        if (2 == type) {
            category.priority = 1;
        } else if (10 == type) {
            category.priority = 2;
        } else if (4 == type) {
            category.priority = 3;
        }

        return category;
    }


    /**
     * Ids 1, 0 and 5 use the video, audio and image tables; every other id, known or not, uses the
     * generic Files table on the external volume.
     */
    public Uri getContentUri(int categoryId) {
        if (categoryId == 2) {
            return MediaStore.Files.getContentUri("external");
        } else if (categoryId == 1) {
            return MediaStore.Video.Media.getContentUri("external");
        } else if (categoryId == 0) {
            return MediaStore.Audio.Media.getContentUri("external");
        } else if (categoryId == 5) {
            return MediaStore.Images.Media.getContentUri("external");
        } else if (categoryId == 10) {
            return MediaStore.Files.getContentUri("external");
        } else if (categoryId == 4) {
            return MediaStore.Files.getContentUri("external");
        } else if (categoryId == 7) {
            return MediaStore.Files.getContentUri("external");
        }
        return MediaStore.Files.getContentUri("external");
    }


    public Task<List<CategoryStats>> loadItemsTask(final QueryParams params, final List<CategoryStats> categories) {
        return Task.callInBackground(new Callable<List<CategoryStats>>() {
            @Override
            public List<CategoryStats> call() {
                return queryCategories(params, categories);
            }
        });
    }

    public String buildPathFilter(int categoryId, String path) {
        // The SQL expression yields the last path segment of _data. Removing every separator
        // leaves the set of non-separator characters, rtrim strips those from the right back to
        // the last separator, and replace deletes that directory prefix. For example,
        // /sdcard/a/b.txt trims to /sdcard/a/ and leaves b.txt, which is then matched against
        // %path%.
        String pattern = "replace(_data, rtrim(_data, replace(_data, '" + File.separator + "', '' ) ), '')";
        pattern += " LIKE   '" + buildLikePattern(path);

        // Ids 2, 4 and 10 combine the name match with their type clause using AND; every other id
        // filters on the name alone.
        if (categoryId == 2) {
            return "(_data LIKE '%.apk') AND (" + pattern + ")";
        } else if (categoryId == 4) {
            return "(" + buildDocumentQuery(null) + ") AND (" + pattern + ")";
        } else if (categoryId == 10) {
            return "(" + buildArchiveQuery(null) + ") AND (" + pattern + ")";
        }
        return pattern;
    }

    public String buildNamedFilter(int categoryId, String pathFilter, String query) {
        String pattern = "replace(_data, rtrim(_data, replace(_data, '" + File.separator + "', '' ) ), '')";
        pattern += " LIKE   '" + buildLikePattern(pathFilter);

        // A non-empty query replaces the name match. Without a path filter, the query must occur
        // in _data followed by at least one character, since _ matches exactly one. With a path
        // filter, _data must start with the query and the file name must also contain pathFilter.
        if (!TextUtils.isEmpty(query)) {
            if (TextUtils.isEmpty(pathFilter)) {
                pattern = "_data LIKE '%" + escapeSqlString(query) + "_%'";
            } else {
                pattern = "_data LIKE '" + escapeSqlString(query) + "_%' AND " + pattern;
            }
        }

        if (categoryId == 2) {
            return "(_data LIKE '%.apk') AND (" + pattern + ")";
        } else if (categoryId == 4) {
            return "(" + buildDocumentQuery(null) + ") AND (" + pattern + ")";
        } else if (categoryId == 8
                || categoryId == 9) {
            return "(mime_type != '' and mime_type IS NOT NULL) AND (" + pattern + ")";
        } else if (categoryId == 10) {
            return "(" + buildArchiveQuery(null) + ") AND (" + pattern + ")";
        }
        return pattern;
    }

    /**
     * queryCategories reorders these by priority with Collections.sort, which is stable, so ids
     * sharing a priority keep this relative order.
     */
    public List<CategoryStats> getDefaultCategories() {
        List<CategoryStats> items = new ArrayList<>();
        items.add(createCategory(5));
        items.add(createCategory(1));
        items.add(createCategory(0));
        items.add(createCategory(4));
        items.add(createCategory(7));
        items.add(createCategory(2));
        return items;
    }

    /**
     * Passed as the sortOrder argument; the appended limit caps the rows, so a count read from
     * such a cursor is at most 100.
     */
    public String getRecentFilesOrder100() {
        return "date_modified DESC limit 100";
    }

    public String getRecentFilesOrder30() {
        return "date_modified DESC limit 30";
    }

    public List<CategoryStats> queryCategories(final QueryParams params, List<CategoryStats> categories) {

        // Precomputed categories on params end the method at once and are returned as they are,
        // without sorting or queries.
        if (params != null && params.categories != null) {
            return params.categories;
        }

        // The caller's list is copied before sorting so its order stays unchanged; the
        // CategoryStats objects themselves are shared and updated in place.
        List<CategoryStats> items = new ArrayList<>(categories);

        String path = params != null ? params.getPath() : null;

        Collections.sort(items, new CategoryComparator());

        for (int i = 0; i < items.size(); i++) {

            final CategoryStats stats = items.get(i);

            if (stats.type == 6) {

                fillStats(params, items.get(i));

            } else if (stats.type == 9) {

                // Type 9 reads only the 100 most recently modified rows, so its count and size
                // cover at most those rows.
                final Cursor cursor = context.getContentResolver().query(getContentUri(stats.type), null, buildSelection(stats.type, path), null, getRecentFilesOrder100());

                readCursorSize(cursor, stats.type, items.get(i));

            } else if (stats.type == 7) {

                // Types 9 and 7 run outside the try block, so a failing query there propagates out
                // of queryCategories and its task.
                final Cursor cursor = context.getContentResolver().query(getContentUri(stats.type), null, buildSelection(stats.type, path), null, null);

                readCursorSize(cursor, stats.type, items.get(i));

            } else {

                try {

                    final Cursor cursor = context.getContentResolver().query(getContentUri(stats.type), null, buildSelection(stats.type, path), null, null);

                    readCursorSize(cursor, stats.type, items.get(i));

                } catch (Exception ex) {
                    // A failed category is logged and keeps whatever count and size it had, and
                    // the loop goes on.
                    Log.e("Content Resolver Excep", ex.getLocalizedMessage());
                }
            }

            // One ProgressEvent is posted per category whether or not its query succeeded, so
            // subscribers can count progress against the list size.
            EventBus.getDefault().post(new ProgressEvent());

        }

        return items;
    }

    /**
     * Sets count to the row count and size to the sum of the _size column; for example, rows of
     * 100 and 250 bytes give count 2 and size 350. The cursor must be non-null and contain that
     * column, or getColumnIndexOrThrow throws. The cursor is closed here, so callers must not
     * reuse it.
     */
    public CategoryStats readCursorSize(Cursor cursor, int type, CategoryStats categoryStats) {

        categoryStats.count = cursor.getCount();
        categoryStats.size = 0;
        categoryStats.type = type;

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            long size = 0;
            do {
                size += cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
            } while (cursor.moveToNext());
            categoryStats.size = size;
        }
        cursor.close();
        return categoryStats;
    }

    class AppStorageStats {

        long totalSize = 0;
        long totalCount = 0;
        long internalSize = 0;
        long externalSize = 0;
        int internalCount = 0;
        int externalCount = 0;
    }

    public class CategoryComparator implements Comparator<CategoryStats> {

        @Override
        public int compare(CategoryStats lhs, CategoryStats rhs) {
            // Lower priority values sort first; equal priorities compare as 0.
            return lhs.priority < rhs.priority ? -1 : (lhs.priority > rhs.priority ? 1 : 0);
        }
    }
}
