/*
 * Base for every browsable place. A constructor builds the root item from the location's path and
 * title and seeds the navigation history with it. Listing, creating, deleting, copying, moving and
 * pasting default to java.io on local paths, and subclasses override listChildren for other
 * sources. Instances are parceled by Java serialization of the whole object, so the transient
 * cache and connection are dropped; CREATOR rebuilds the cache, while the connection comes back
 * null. Equality depends on class, location path and type, not on history or search.
 */
package app.fs;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;

import app.files.ListRequest;
import app.files.SearchState;
import app.filesystem.BrowserParams;
import app.locations.FileLocation;
import app.media2.FileLoader;
import app.nav.NavigationHistory;
import app.storage.FileCache;
import app.storage.FileDeleter;
import app.tasks.TaskListener;
import es.lorratec.file.manager.fileexplorer.system.exception.ESException;
import es.lorratec.file.manager.fileexplorer.system.service.PasteFileService;
import model.FileItem;
import storage.StorageLocation;

/**
 * A browsable place: a storage volume, a media category or one of the app's own views. It keeps
 * the folders opened in it, and by default it reads and writes the local disk; the MediaStore
 * browsers override the listing.
 */
public abstract class FileSystem implements Parcelable, Serializable {

    /**
     * Changing this location's path or title after construction does not rename or move the root
     * item that was already built from it.
     */
    public StorageLocation location;
    /**
     * setRoot clears this history and pushes the root as its first entry; isRoot reads its size.
     */
    public NavigationHistory history = new NavigationHistory();
    /**
     * The cache is not written when parceled, so createFromParcel creates a fresh one.
     */
    public transient FileCache cache = new FileCache();
    public SearchState search;
    public FileItem selectedFolder;
    /**
     * The connection of a network file system; null for the others.
     */
    public transient Connection connection;
    /**
     * The root is only assigned through setRoot, which also resets the history.
     */
    private FileItem root;

    protected FileSystem(BrowserParams params) {
        this(params.getLocation());
    }

    protected FileSystem(StorageLocation location) {
        this.location = location;
        // createRootItem and createEntry run here, before any subclass constructor body, so
        // overrides must not rely on subclass fields.
        setRoot(createRootItem());
    }

    protected FileItem createRootItem() {
        File dir = new File(location.path);
        // The root is marked a directory with "rw" permissions whether or not the path exists on
        // disk.
        FileItem item = FileLoader.loadFile(dir, "rw", createEntry()).setType(FileItem.Type.DIRECTORY);
        // A non-empty title replaces the folder's own name; for example a root at "/sdcard/Music"
        // titled "Audio" is shown as "Audio".
        if (!TextUtils.isEmpty(location.getTitle())) item.setName(location.getTitle());
        return item.setLocation(location.type);
    }

    public FileItem createEntry() {
        return new FileItem();
    }

    public void setRoot(FileItem item) {
        root = item;
        // Setting a root drops the folders opened so far; the history restarts with only the new
        // root.
        history.clear();
        history.push(item);
    }

    public FileItem getRoot() {
        return root;
    }

    public String getTitle() {
        return location.getTitle();
    }

    public StorageLocation getLocation() {
        return location;
    }

    /**
     * True for views that gather entries from several folders rather than showing one folder.
     */
    public boolean isCollection() {
        return false;
    }

    public boolean isRoot() {
        // A history holding only the root has size 1 and counts as the root. After one folder is
        // opened the size is 2 and this returns false.
        return history.size() <= 1;
    }

    public boolean showsFolderSize() {
        return false;
    }

    public boolean canOpen(FileItem item) {
        return item != null && !item.isDirectory();
    }

    public Object resolve(FileItem item) {
        return new File(item.getPath());
    }

    /**
     * The folder's entries as the disk holds them.
     */
    public ArrayList<FileItem> listChildren(FileItem parent) throws Exception {
        // listFiles returns null for a path that is not a readable directory, and that gives an
        // empty list rather than an error. Children inherit the parent's permissions.
        File[] files = new File(parent.getPath()).listFiles();
        ArrayList<FileItem> items = new ArrayList<>();
        if (files == null) return items;
        for (File file : files) {
            items.add(FileLoader.loadFile(file, parent.getPermissions(), createEntry()).setLocation(location.type));
        }
        return items;
    }

    public ArrayList<FileItem> listFiles(FileItem parent) throws Exception {
        return listChildren(parent);
    }

    /**
     * Lists the request's folder.
     */
    public ArrayList<FileItem> listFiles(ListRequest request) throws Exception {
        return listChildren(request.getFolder());
    }

    public boolean create(FileItem item) throws Exception {
        File file = new File(item.getPath());
        // An existing path fails with FileAlreadyExist, and missing parent folders are created
        // first. When createNewFile reports false, access is denied; on success the item is
        // refreshed from disk.
        if (file.exists()) throw new ESException.FileAlreadyExist(item.getPath());
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        if (!file.createNewFile()) throw ESException.accessDenied();
        FileLoader.loadFile(file, item.getPermissions(), item);
        return true;
    }

    public boolean createFolder(FileItem item) throws Exception {
        File file = new File(item.getPath());
        if (file.exists()) throw new ESException.FileAlreadyExist(item.getPath());
        // mkdirs also creates any missing parents, and it returns false when the folder could not
        // be made.
        if (!file.mkdirs()) throw ESException.accessDenied();
        FileLoader.loadFile(file, item.getPermissions(), item);
        return true;
    }

    /**
     * Makes an empty file in the folder; an existing one is reported as FileAlreadyExist.
     */
    public FileItem createFile(FileItem folder, String name, boolean overwrite) throws Exception {
        FileItem item = createEntry().setPath(new File(folder.getPath(), name).getPath()).setName(name);
        File file = new File(item.getPath());
        // With overwrite, an existing file is removed first so that create succeeds. Without it,
        // create throws FileAlreadyExist.
        if (file.exists() && overwrite) file.delete();
        create(item);
        return item;
    }

    public InputStream openInputStream(FileItem item) throws Exception {
        return new FileInputStream(item.getPath());
    }

    public OutputStream openOutputStream(FileItem item) throws Exception {
        return new FileOutputStream(item.getPath());
    }

    public long getFreeSpace(FileItem folder) {
        return new File(folder.getPath()).getUsableSpace();
    }

    /**
     * Deletes the item, and with recursive the whole folder below it.
     */
    public void delete(FileItem item, boolean recursive, boolean force) throws Exception {
        File file = new File(item.getPath());
        // A recursive delete empties the folder through FileDeleter before the item itself is
        // removed. A non-recursive delete of a non-empty folder makes File.delete fail and is
        // reported as access denied. A path that is already gone causes no error.
        if (recursive) FileDeleter.delete(file);
        if (file.exists() && !file.delete()) throw ESException.accessDenied();
    }

    public void delete(FileItem item, boolean recursive, boolean force, boolean local) throws Exception {
        delete(item, recursive, force);
    }

    /**
     * Moves the item into the destination folder, by renaming where the disk allows it.
     */
    public boolean move(FileItem source, FileItem destinationFolder, boolean force) throws Exception {
        File from = new File(source.getPath());
        File to = new File(destinationFolder.getPath(), from.getName());
        // renameTo fails when moving between volumes, and the fallback then copies the whole tree
        // and deletes the source recursively. Failures arrive as exceptions, so the result is true
        // whenever the method returns.
        if (!from.renameTo(to)) {
            copy(source, destinationFolder);
            delete(source, true, force);
        }
        return true;
    }

    public boolean move(FileItem source, FileItem destinationFolder) throws Exception {
        return move(source, destinationFolder, false);
    }

    public void copy(FileItem source, FileItem destinationFolder) throws Exception {
        // The copy keeps the source's name inside the destination, so "/a/x" copied into "/b"
        // becomes "/b/x".
        copyTree(new File(source.getPath()), new File(destinationFolder.getPath(), new File(source.getPath()).getName()));
    }

    private void copyTree(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            // An unreadable folder lists as null, which still leaves an empty copy of the folder.
            if (children != null) for (File child : children) copyTree(child, new File(to, child.getName()));
        } else {
            try (InputStream in = new FileInputStream(from)) {
                // No listener is passed here, so a plain copy reports no progress and cannot be
                // cancelled.
                write(in, to, from.length(), null);
            }
        }
    }

    private static void write(InputStream in, File to, long total, TaskListener listener) throws Exception {
        File parent = to.getParentFile();
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(to)) {
            // Data is copied in 64 KiB chunks. A 150000-byte file reads 65536, 65536 and then
            // 18928 bytes, reporting 65536, 131072 and 150000 against a total of 150000.
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // A listener returning false stops the write by throwing an exception with the
                // message "cancelled".
                if (listener != null && !listener.onProgress(done, total)) throw ESException.fromMessage("cancelled");
            }
        }
    }

    /**
     * Writes one pasted file from the stream into the destination folder and returns its item.
     */
    public FileItem paste(PasteFileService.PasteJob job, InputStream in, FileItem item, FileItem destinationFolder, TaskListener listener) throws Exception {
        // The target is named by the item's display name in the destination, and FileOutputStream
        // truncates any file already there. The returned item is loaded from disk with the
        // destination's permissions.
        File target = new File(destinationFolder.getPath(), item.getDisplayName());
        write(in, target, item.getSize(), listener);
        return FileLoader.loadFile(target, destinationFolder.getPermissions(), createEntry());
    }

    public void close() {
    }

    protected void closeCursor(Cursor cursor) {
        // Tolerates a null cursor, as a content resolver query can return one.
        if (cursor != null) cursor.close();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, subclass fields included, goes through Java serialization, so every
        // non-transient field must be Serializable.
        dest.writeSerializable(this);
    }

    public static final Creator<FileSystem> CREATOR = new Creator<FileSystem>() {
        @Override
        public FileSystem createFromParcel(Parcel in) {
            FileSystem fs = (FileSystem) in.readSerializable();
            // Deserialization leaves the transient cache null, so a new one is made here; the
            // connection stays null.
            fs.cache = new FileCache();
            return fs;
        }

        @Override
        public FileSystem[] newArray(int size) {
            return new FileSystem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Two file systems are equal when they have the same class, the same path (compared
        // null-safely) and the same location type; their histories and searches may differ.
        return o instanceof FileSystem && o.getClass() == getClass()
                && TextUtils.equals(location.path, ((FileSystem) o).location.path)
                && location.type == ((FileSystem) o).location.type;
    }

    @Override
    public int hashCode() {
        // The hash uses the same fields as equals, so equal file systems hash alike; location.type
        // must not be null.
        return location.type.hashCode() * 31 + (location.path == null ? 0 : location.path.hashCode());
    }

    /**
     * The server that a network file system talks to.
     */
    public static class Connection implements Closeable {
        private final URI server;

        public Connection(URI server) {
            this.server = server;
        }

        public URI getServer() {
            return server;
        }

        @Override
        public void close() {
        }
    }
}
