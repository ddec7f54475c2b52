/*
 * Checked exception with no fields or message of its own.
 */
package es.lorratec.file.manager.fileexplorer.exceptions;

public class RootNotPermittedException extends Exception {
}
