package pinresult;

/**
 * Outcome of asking whether a PIN is stored: the answer, or the error that prevented it.
 */
public class PinResult {

    private final Boolean value;
    private final Exception error;

    public PinResult(Boolean value, Exception error) {
        this.value = value;
        this.error = error;
    }

    public Exception getError() {
        return error;
    }

    public Boolean getValue() {
        return value;
    }
}
