/*
 * Holds an entry's data through fluent setters that return the item, so a caller chains them when
 * building from a file, a media row or a record. Equality and hashing use only the path, so two
 * items with the same path but other fields differing match in contains and collapse in a set.
 * Some getters derive their value: the id falls back to the path, the display name to the path's
 * last segment, and the MIME type to the name's extension.
 */
package model;

import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.locations.FileLocation;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import types.MimeTypeResolver;

/**
 * One entry of a listing: a file or folder on a storage, a media row or a recycle-bin record.
 * Items are equal when their paths are equal.
 */
public class FileItem implements Serializable {

    public enum Type {FILE, DIRECTORY, LINK}

    public boolean pushToHistory;
    /**
     * Every string starts null; only getId and getDisplayName fall back to something else when
     * theirs is unset.
     */
    private String id, rootId, parentPath, path, name, permissions, mimeType, originalPath;
    private long size, lastModified;
    private boolean hidden;
    /**
     * A new item counts as a file, so an entry built without setType is never treated as a folder.
     */
    private Type type = Type.FILE;
    /**
     * Defaults to internal storage; only SMB makes isNetwork true.
     */
    private FileLocation location = FileLocation.INTERNAL;
    /**
     * Free-form string pairs a caller attaches; getExtra returns its default for a key never put.
     */
    private final HashMap<String, String> extras = new HashMap<>();

    public FileItem setId(String id) {
        this.id = id;
        return this;
    }

    public FileItem setRootId(String rootId) {
        this.rootId = rootId;
        return this;
    }

    public FileItem setParentPath(String parentPath) {
        this.parentPath = parentPath;
        return this;
    }

    public FileItem setPath(String path) {
        this.path = path;
        return this;
    }

    public FileItem setName(String name) {
        this.name = name;
        return this;
    }

    public FileItem setSize(long size) {
        this.size = size;
        return this;
    }

    public FileItem setLastModified(long lastModified) {
        this.lastModified = lastModified;
        return this;
    }

    public FileItem setPermissions(String permissions) {
        this.permissions = permissions;
        return this;
    }

    public FileItem setType(Type type) {
        this.type = type;
        return this;
    }

    public FileItem setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    /**
     * The media folder lists set a cover and a count, which nothing reads, so they are not kept.
     */
    public FileItem setCoverPath(String coverPath) {
        return this;
    }

    public FileItem setItemCount(long itemCount) {
        return this;
    }

    public FileItem putExtra(String key, String value) {
        extras.put(key, value);
        return this;
    }

    public FileItem setLocation(FileLocation location) {
        this.location = location;
        return this;
    }

    public FileItem setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public FileItem setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
        return this;
    }

    public String getId() {
        // Falls back to the path when no id was set, so items built from files are keyed by their
        // path.
        return id != null ? id : path;
    }

    public String getRootId() {
        return rootId;
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        // Uses the name when set, else the last segment of the path, e.g. "/sdcard/a.txt" gives
        // "a.txt"; an item with neither gives an empty string.
        return !TextUtils.isEmpty(name) ? name : path == null ? "" : new java.io.File(path).getName();
    }

    public long getSize() {
        return size;
    }

    public String getSizeText() {
        // The text comes from the platform formatter with the app context, so its units follow
        // that formatter and the locale.
        return Formatter.formatFileSize(AppConfig.getInstance(), size);
    }

    public long getLastModified() {
        return lastModified;
    }

    /**
     * The modification time as the lists show it, or null when it is unknown.
     */
    public String getDate() {
        // Zero or a negative time counts as unknown, as an item whose time was never set keeps
        // zero.
        return lastModified <= 0 ? null : formatDate(lastModified);
    }

    /**
     * A time as the lists and the properties sheet show it.
     */
    public static String formatDate(long time) {
        // A new formatter is built on each call, since SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat("MMM dd yyyy | HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public String getPermissions() {
        return permissions;
    }

    public Type getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getExtra(String key, String def) {
        String value = extras.get(key);
        return value != null ? value : def;
    }

    public FileLocation getLocation() {
        return location;
    }

    /**
     * True only for a type that was set; getMimeType may still derive one from the name.
     */
    public boolean hasMimeType() {
        return mimeType != null;
    }

    /**
     * The stored MIME type, else the one that the name's extension gives.
     */
    public String getMimeType() {
        // A stored type wins; a folder or a pathless item without one returns null.
        if (mimeType != null || isDirectory() || path == null) return mimeType;
        // Resolved from the display name's extension on each call, not cached.
        return MimeTypeResolver.getInstance().resolve(getDisplayName());
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public boolean isDirectory() {
        return type == Type.DIRECTORY;
    }

    /**
     * Links count as files here, while isRegularFile leaves them out.
     */
    public boolean isFile() {
        return type != Type.DIRECTORY;
    }

    public boolean isRegularFile() {
        return type == Type.FILE;
    }

    public boolean isLink() {
        return type == Type.LINK;
    }

    public boolean isContainer() {
        return isDirectory();
    }

    public boolean isAudio() {
        String mime = getMimeType();
        return mime != null && mime.startsWith("audio");
    }

    public boolean isNetwork() {
        return location == FileLocation.SMB;
    }

    @Override
    public boolean equals(Object o) {
        // Only paths are compared, and two null paths are equal, so all items without a path match
        // each other.
        return o instanceof FileItem && TextUtils.equals(path, ((FileItem) o).path);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null path hashes to zero, the same as any other pathless item.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        // Null when no path was set.
        return path;
    }
}
