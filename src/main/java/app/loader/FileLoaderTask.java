package app.loader;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.explorer.ui.FileListFragment;
import app.files.ListRequest;
import app.files.SearchState;
import app.fs.FileSystem;
import app.locations.FileLocation;
import app.media2.FileLoader;
import app.storage.HiddenPaths;
import files.FileSorter;
import model.FileItem;

/**
 * Lists a folder of a file system, or searches below it, off the UI thread and hands the result to
 * the fragment with the folder and file counts.
 */
public class FileLoaderTask extends AsyncTask<Void, Void, ArrayList<FileItem>> {
    private final FileListFragment fragment;
    private final FileSystem fileSystem;
    private final FileItem folder;
    private final SearchState search;
    private int folders, files;

    public FileLoaderTask(FileListFragment fragment, FileSystem fileSystem, FileItem folder, SearchState search) {
        this.fragment = fragment;
        this.fileSystem = fileSystem;
        this.folder = folder;
        this.search = search;
    }

    public void abort(boolean interrupt) {
        cancel(interrupt);
    }

    @Override
    protected ArrayList<FileItem> doInBackground(Void... voids) {
        try {
            ArrayList<FileItem> items;
            if (search != null) {
                fileSystem.search = search;
                items = new ArrayList<>();
                if (fileSystem.isCollection()) {
                    for (FileItem item : fileSystem.listChildren(folder)) {
                        if (matches(item.getDisplayName())) items.add(item);
                    }
                } else {
                    searchTree(new File(folder.getPath()), items);
                }
            } else {
                items = fileSystem.listFiles(new ListRequest(folder, true, null));
            }
            boolean hiddenView = fileSystem.location.type == FileLocation.HIDDEN_FILES;
            for (Iterator<FileItem> it = items.iterator(); it.hasNext(); ) {
                FileItem item = it.next();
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

    private boolean matches(String name) {
        return name.toLowerCase(Locale.ROOT).contains(search.getQuery().toLowerCase(Locale.ROOT));
    }

    private void searchTree(File dir, ArrayList<FileItem> found) {
        File[] children = dir.listFiles();
        if (children == null || isCancelled()) return;
        for (File child : children) {
            if (matches(child.getName())) {
                found.add(FileLoader.loadFile(child, folder.getPermissions(), fileSystem.createEntry())
                        .setLocation(fileSystem.location.type));
            }
            if (child.isDirectory()) searchTree(child, found);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<FileItem> items) {
        if (!fragment.isAdded()) return;
        fragment.folderCount = folders;
        fragment.fileCount = files;
        fragment.onFilesLoaded(items, folder);
    }
}
