/*
 * Serves as the base for MediaStore-backed browsers: it turns content resolver cursors into
 * FileItem lists, either as bucket folders or as plain files, and gates writes. Subclasses
 * register a root through setRoot, and delete uses that root both to refuse removal and to tag
 * progress events. Bucket listing takes two paths. Before Android Q, one grouped query returns
 * per-bucket count and size. From Q on, each row is deduplicated by bucket and a separate stats
 * query runs per new bucket, then the list is sorted by modification time. create and createFolder
 * recover from a base failure when the file exists on disk anyway.
 */
package app.media2;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;

import app.fs.FileSystem;
import app.fs.LocalFileSystem;
import org.greenrobot.eventbus.EventBus;

import model.FileItem;

import app.filesystem.BrowserParams;

import app.history.HistoryStore;

import app.index.FileIndex;

import app.storage.StorageUtils;

import app.explorer.ui.ResourceUtils;

import app.media.MediaStatsLoader;

import app.tasks.TaskListener;

import es.lorratec.file.manager.fileexplorer.system.exception.ESException;
import es.lorratec.file.manager.fileexplorer.system.service.DeleteService;
import es.lorratec.file.manager.fileexplorer.system.service.PasteFileService;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import fileexplorer.filemanager.R;

import java.io.File;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MediaStoreBrowser extends FileSystem {
    private FileItem root;
    /**
     * These are the columns cursorToFiles reads with getColumnIndexOrThrow, so any cursor passed
     * to it must include all three.
     */
    public String[] projection = {
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED,
    };

    /**
     * Maps a media type code to a content URI; used by listFilesByType and by subclasses building
     * their own queries.
     */
    public MediaStatsLoader mediaUris = new MediaStatsLoader(AppConfig.getInstance());
    /**
     * Returns {count, totalSize} for one bucket by walking every matching row and summing SIZE;
     * for example, rows of 100, 200 and 300 bytes give {3, 600}.
     */
    private static long[] queryBucketStats(Uri uri, String bucketId) {
        ContentResolver cr = AppConfig.getInstance().getContentResolver();
        String selection = MediaStore.Images.Media.BUCKET_ID + "=?";
        String[] selectionArgs = new String[]{bucketId};
        Cursor c = cr.query(uri, null, selection, selectionArgs, null);
        long totalSize = 0;
        if (c != null && c.moveToFirst()) {
            do {
                totalSize += c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
            } while (c.moveToNext());
        }
        // Count comes from getCount only when the cursor has a first row, so an empty or absent
        // cursor yields 0.
        long count = c != null && c.moveToFirst() ? c.getCount() : 0;

        if (c != null) {
            c.close();
        }
        return new long[]{count, totalSize};
    }

    public MediaStoreBrowser(BrowserParams params) {
        super(params);
    }

    @Override
    public boolean create(FileItem fileItem) throws Exception {
        // A failure from the base create after the file was made is treated as success. The item
        // is recorded in history, its attributes are reloaded from disk, it is indexed, and true
        // is returned.
        try {
            return super.create(fileItem);
        } catch (Exception e) {
            // An existing target, or a file that was not made, must still reach the caller, so it
            // is rethrown before the fallback runs.
            if (e instanceof ESException.FileAlreadyExist || !new File(fileItem.getPath()).exists()) {
                throw e;
            }
            HistoryStore.getInstance().addFile(fileItem);
            FileLoader.loadFile(new File(fileItem.getPath()), fileItem.getPermissions(), fileItem);
            FileIndex.getInstance().index(fileItem);
            return true;
        }
    }

    @Override
    public boolean createFolder(FileItem fileItem) throws Exception {
        try {
            // Uses the same recovery as create, but the item is recorded in history as a folder.
            return super.createFolder(fileItem);
        } catch (Exception e) {
            if (e instanceof ESException.FileAlreadyExist || !new File(fileItem.getPath()).exists()) {
                throw e;
            }
            HistoryStore.getInstance().addFolder(fileItem);

            FileLoader.loadFile(new File(fileItem.getPath()), fileItem.getPermissions(), fileItem);
            FileIndex.getInstance().index(fileItem);
            return true;
        }
    }

    @Override
    public FileItem createEntry() {
        return new FileItem();
    }
    @Override
    public void setRoot(FileItem fileItem) {
        super.setRoot(fileItem);
        // A private copy is kept because delete needs the root for its equality check and for the
        // progress event.
        this.root = fileItem;
    }

    @Override
    public FileItem paste(PasteFileService.PasteJob pasteJob, InputStream inputStream, FileItem fileItem, FileItem destFileItem, TaskListener progressListener) throws Exception {
        // Pasting is allowed only when the destination file system is an ImagesBrowser or the
        // local file system; ImagesBrowser adds its own refusal for its root.
        if (pasteJob.destinationFs instanceof ImagesBrowser ||
                pasteJob.destinationFs instanceof LocalFileSystem) {
            return super.paste(pasteJob, inputStream, fileItem, destFileItem, progressListener);
        }
        throw ESException.accessDenied();
    }

    @Override
    public void delete(FileItem fileItem, boolean recursive, boolean force) throws Exception {
        // The root is refused outright. A file first posts a DeleteProgressEvent carrying 0, its
        // display name and the root on the default EventBus, and then the base delete runs.
        // Directories fall through with no effect at this level.
        if (fileItem.equals(root)) {
            throw ESException.accessDenied();
        }
        if (fileItem.isFile()) {
            EventBus.getDefault().post(new DeleteService.DeleteProgressEvent(0, fileItem.getDisplayName(), root));
            super.delete(fileItem, recursive, force);
        }
    }

    /**
     * Rows whose DATA path no longer exists, or is not a regular file, are skipped, so the result
     * can be shorter than the cursor. Each item takes its root id, parent path and permissions
     * from parent.
     */
    public ArrayList<FileItem> cursorToFiles(Cursor cursor, FileItem parent) throws Exception {
        ArrayList<FileItem> data = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    // DATE_MODIFIED is read as seconds and scaled to milliseconds, so 60 becomes
                    // 60000.
                    long modifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000;
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        FileItem fileItem = new FileItem();
                        fileItem.setId(path)
                                .setRootId(parent.getRootId())
                                .setParentPath(parent.getParentPath())
                                .setPath(path)
                                .setName(StorageUtils.getFileName(path))
                                .setSize(size)
                                .setLastModified(modifiedDate)
                                .setPermissions(parent.getPermissions())
                                .setType(FileItem.Type.FILE)
                                .setHidden(file.isHidden());
                        data.add(fileItem);
                    }
                } while (cursor.moveToNext());
            }
        }
        // The cursor is closed here, so callers must not use it after this returns.
        closeCursor(cursor);
        return data;
    }
    /**
     * Formats the file count with the default locale's grouping; for example, 1234 becomes "1,234"
     * in an English locale.
     */
    private NumberFormat countFormat = NumberFormat.getInstance();

    /**
     * Builds the bucket subtitle from the grouped count, the files label, three spaces, and the
     * size from Formatter.formatFileSize. Any exception, such as a missing resource, yields an
     * empty string.
     */
    public String formatCountAndSize(long size, long count) {
        try {
            String formattedCount = countFormat.format(count) + " " + ResourceUtils.getString(R.string.files);
            String formattedSize = Formatter.formatFileSize(AppConfig.getInstance(), size);
            return String.format("%s   %s", formattedCount, formattedSize);
        } catch (Exception e) {
            return "";
        }
    }

    ArrayList<FileItem> listBuckets(Uri bucketUris, FileItem parent, String filter) throws Exception {
        ArrayList<FileItem> data = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // With filter "cam", the clause becomes "and BUCKET_DISPLAY_NAME like ?" with the
            // argument "%cam%", matching any name that contains it. An empty filter drops both the
            // clause and the arguments.
            String selection = " and " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " like ?";
            if (TextUtils.isEmpty(filter)) selection = "";
            String[] selectionArgs = TextUtils.isEmpty(filter) ? null : new String[]{"%" + filter + "%"};
            // The aggregate columns are read back by their aliases, images_count and totalSize,
            // further down.
            String[] projection = new String[]{MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    "MAX(" + MediaStore.Images.Media.DATE_MODIFIED + ")",
                    "COUNT(*) AS images_count", "SUM(_size) AS totalSize"};
            // The closing parenthesis in the selection lets a GROUP BY clause be appended to the query
            Cursor c = AppConfig.getInstance().getContentResolver().query(
                    bucketUris, projection, "0==0 " + selection + ") GROUP BY (" + MediaStore.Images.Media.BUCKET_ID, selectionArgs, null);

            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        String bucketId = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                        String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        String name = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        if (name == null) name = "";
                        long modifiedDate = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)) * 1000;
                        long totalSize = c.getLong(c.getColumnIndexOrThrow("totalSize"));
                        long itemCount = c.getLong(c.getColumnIndexOrThrow("images_count"));
                        // The folder path is DATA cut at its last slash, so
                        // "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera". That same image
                        // becomes the cover.
                        String folderPath = path.substring(0, path.lastIndexOf("/"));
                        File file = new File(folderPath);
                        // Buckets whose folder is gone from disk are left out. The id is set to
                        // the bucket id, which listBucketFiles later matches against.
                        if (file.exists()) {
                            FileItem fileItem = new FileItem();
                            fileItem.setItemCount(itemCount);
                            fileItem.setId(bucketId)
                                    .setRootId(parent.getRootId())
                                    .setParentPath(parent.getParentPath())
                                    .setPath(folderPath)
                                    .setName(name)
                                    .setSize(totalSize)
                                    .setLastModified(modifiedDate)
                                    .setPermissions(parent.getPermissions())
                                    .setType(FileItem.Type.DIRECTORY)
                                    .setCoverPath(path)
                                    .setHidden(file.isHidden())
                                    .putExtra("FOLDER_SIZE", formatCountAndSize(totalSize, itemCount));
                            data.add(fileItem);
                        }
                    } while (c.moveToNext());
                }
            }
            closeCursor(c);
            return data;
        } else {

            String[] projection = new String[]{MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_MODIFIED};
            // The first row seen for a bucket decides its path, name, date and cover; later rows
            // from the same bucket are skipped.
            List<String> bucketIds = new ArrayList<>();

            Cursor c = AppConfig.getInstance().getContentResolver().query(
                    bucketUris, projection, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {

                    String bucketId = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    String name = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    if (name == null) name = "";
                    long modifiedDate = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)) * 1000;
                    if (!bucketIds.contains(bucketId)) {
                        // One extra query runs for each distinct bucket, so the cost grows with
                        // the number of buckets.
                        long[] stats = queryBucketStats(bucketUris, bucketId);
                        long itemCount = stats[0];
                        long totalSize = stats[1];
                        // The id is recorded before the existence check, so a bucket whose folder
                        // is missing is not queried again for its later rows.
                        bucketIds.add(bucketId);
                        String folderPath = path.substring(0, path.lastIndexOf("/"));
                        File file = new File(folderPath);
                        if (file.exists()) {
                            FileItem fileItem = new FileItem();
                            fileItem.setItemCount(itemCount);
                            fileItem.setId(bucketId)
                                    .setRootId(parent.getRootId())
                                    .setParentPath(parent.getParentPath())
                                    .setPath(folderPath)
                                    .setName(name)
                                    .setSize(totalSize)
                                    .setLastModified(modifiedDate)
                                    .setPermissions(parent.getPermissions())
                                    .setType(FileItem.Type.DIRECTORY)
                                    .setCoverPath(path)
                                    .setHidden(file.isHidden())
                                    .putExtra("FOLDER_SIZE", formatCountAndSize(totalSize, itemCount));
                            data.add(fileItem);
                        }
                    }
                } while (c.moveToNext());
            }
            if (c != null) c.close();
            // Sorts in ascending order of last modified time, so the oldest bucket comes first.
            Collections.sort(data, new Comparator<FileItem>() {
                @Override
                public int compare(FileItem first, FileItem second) {
                    return new Date(first.getLastModified()).compareTo(new Date(second.getLastModified()));
                }
            });
            return data;
        }
    }
    ArrayList<FileItem> listBucketFiles(Uri imageUri, FileItem parent) throws Exception {
        // Selects rows whose BUCKET_ID equals the parent's id, which listBuckets set to the bucket
        // id.
        Cursor c = AppConfig.getInstance().getContentResolver().query(imageUri, projection, MediaStore.Images.Media.BUCKET_ID + "=='" + parent.getId() + "'", null, null);
        return cursorToFiles(c, parent);
    }

    public ArrayList<FileItem> listFilesByType(int mediaType, FileItem parent) throws Exception {
        // Reads every row of the URI mapped for the type code, with no selection, through the
        // shared projection.
        final Cursor cursor = AppConfig.getInstance().getContentResolver().query(mediaUris.getContentUri(mediaType), projection, null, null, null);
        return cursorToFiles(cursor, parent);
    }

}
