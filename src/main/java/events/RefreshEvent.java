package events;

/**
 * Asks the file list on screen to read its folder again.
 */
public class RefreshEvent {
}
