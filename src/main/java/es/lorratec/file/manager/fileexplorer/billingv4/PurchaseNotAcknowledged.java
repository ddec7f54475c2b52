/*
 * Billing failure that stores the response code given at construction; getResponseCode returns
 * exactly that value.
 */
package es.lorratec.file.manager.fileexplorer.billingv4;

public class PurchaseNotAcknowledged extends BillingException {

    private final int responseCode;

    public PurchaseNotAcknowledged(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }
}
