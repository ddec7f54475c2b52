package events;

/**
 * Posted after each dashboard category has been counted.
 */
public class ProgressEvent {
}
