package app.messages;

/**
 * Posted when a setting that the file lists show changes.
 */
public class SettingsChangedEvent {
    public boolean hiddenFilesChanged, dividersChanged, sortChanged;
}
