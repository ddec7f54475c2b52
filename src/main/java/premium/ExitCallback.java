package premium;

/**
 * What the exit dialog's caller may hand in; no caller hands one in.
 */
public interface ExitCallback {
}
