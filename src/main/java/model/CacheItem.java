package model;

import android.graphics.drawable.Drawable;

/**
 * One junk entry: an app's cache (path = package name) or a residual file or empty folder (path =
 * its path, type "ResidualOrEmpty"). Items start checked, as the scan counts them in the total.
 */
public class CacheItem {

    private final String path;
    private final String name;
    private final long size;
    private final Drawable icon;
    private String type;
    private boolean checked = true;

    public CacheItem(String path, String name, long size, Drawable icon) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.icon = icon;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
