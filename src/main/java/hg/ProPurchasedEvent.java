package hg;

/**
 * Posted when the pro product has been bought.
 */
public class ProPurchasedEvent {
}
