package hg;

/**
 * Posted when the user answers "no" to the exit dialog and stays in the app.
 */
public class ExitEvent {
}
