package app.locations;

/**
 * Where a listing comes from: a storage volume, a media category or one of the app's own views.
 */
public enum FileLocation {
    INTERNAL, USB, SMB, HIDDEN_FILES, RECYCLE_VIEW, RECENT_FILES,
    AUDIO, DOCUMENTS, PHOTO, VIDEO, APK, COMPRESSED, APPS, DOWNLOADS, QUICK_ACCESS
}
