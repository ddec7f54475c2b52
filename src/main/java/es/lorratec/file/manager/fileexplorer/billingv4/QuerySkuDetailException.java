/*
 * Billing failure with no stored code; getResponseCode always returns 0.
 */
package es.lorratec.file.manager.fileexplorer.billingv4;

public class QuerySkuDetailException extends BillingException {

    @Override
    public int getResponseCode() {
        return 0;
    }
}
