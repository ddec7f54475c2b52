/*
 * Billing failure that keeps the response code passed to its constructor and returns it unchanged
 * from getResponseCode.
 */
package es.lorratec.file.manager.fileexplorer.billingv4;

public class BillingSetupFailed extends BillingException {

    private final int responseCode;

    public BillingSetupFailed(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }
}
