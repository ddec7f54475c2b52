/*
 * Lists a folder in doInBackground and delivers the result in onPostExecute. The background step
 * calls fileSystem.listFiles and drops hidden entries unless the location is the hidden-files view
 * or showHidden is on. It then counts the remaining folders and files and sorts them in the
 * current order. onPostExecute copies the counts into the fragment and passes it the list, but
 * only while the fragment is still added.
 */
package app.loader;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

import app.explorer.ui.FileListFragment;
import app.files.ListRequest;
import app.fs.FileSystem;
import app.locations.FileLocation;
import app.storage.HiddenPaths;
import files.FileSorter;
import model.FileItem;

/**
 * Lists a folder of a file system off the UI thread and hands the result to the fragment with the
 * folder and file counts.
 */
public class FileLoaderTask extends AsyncTask<Void, Void, ArrayList<FileItem>> {
    private final FileListFragment fragment;
    private final FileSystem fileSystem;
    private final FileItem folder;
    /**
     * Written only in doInBackground and read only in onPostExecute, which AsyncTask runs after
     * doInBackground has returned.
     */
    private int folders, files;

    public FileLoaderTask(FileListFragment fragment, FileSystem fileSystem, FileItem folder) {
        this.fragment = fragment;
        this.fileSystem = fileSystem;
        this.folder = folder;
    }

    public void abort(boolean interrupt) {
        cancel(interrupt);
    }

    @Override
    protected ArrayList<FileItem> doInBackground(Void... voids) {
        try {
            ArrayList<FileItem> items = fileSystem.listFiles(new ListRequest(folder, true, null));
            boolean hiddenView = fileSystem.location.type == FileLocation.HIDDEN_FILES;
            for (Iterator<FileItem> it = items.iterator(); it.hasNext(); ) {
                FileItem item = it.next();
                // An entry is hidden when its display name starts with a dot or its path is in
                // HiddenPaths; a removed entry counts toward neither total.
                if (!hiddenView && !FileListFragment.showHidden
                        && (item.getDisplayName().startsWith(".") || HiddenPaths.contains(item.getPath()))) {
                    it.remove();
                } else if (item.isDirectory()) {
                    folders++;
                } else {
                    files++;
                }
            }
            FileSorter.sort(items, FileSorter.current());
            return items;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<FileItem> items) {
        // A fragment detached while the listing ran gets no update.
        if (!fragment.isAdded()) return;
        fragment.folderCount = folders;
        fragment.fileCount = files;
        fragment.onFilesLoaded(items, folder);
    }
}
