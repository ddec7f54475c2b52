/*
 * Checked exception that adds no state or behaviour to Exception.
 */
package es.lorratec.file.manager.fileexplorer.exceptions;

public class StreamNotFoundException extends Exception {
}
