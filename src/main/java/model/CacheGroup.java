package model;

import java.util.List;

/**
 * One group of the junk cleaner's list (System Cache, Residual APK, Empty Folders): its title, total
 * size in bytes and items. Groups start checked, as the scan counts every item in the total.
 */
public class CacheGroup {

    private final String title;
    private final long size;
    private final List<CacheItem> childList;
    private boolean checked = true;

    public CacheGroup(String title, long size, List<CacheItem> childList) {
        this.title = title;
        this.size = size;
        this.childList = childList;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public List<CacheItem> getChildList() {
        return childList;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
