/*
 * Base for billing failures that each report an integer response code.
 */
package es.lorratec.file.manager.fileexplorer.billingv4;

public abstract class BillingException extends Exception {

    abstract public int getResponseCode();
}
