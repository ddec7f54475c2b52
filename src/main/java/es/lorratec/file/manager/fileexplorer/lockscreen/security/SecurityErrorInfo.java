/*
 * Holds a message and a nullable code; its package-private constructor limits creation to this
 * package, for example to PFSecurityException.toErrorInfo.
 */
package es.lorratec.file.manager.fileexplorer.lockscreen.security;

public class SecurityErrorInfo {

    private final String message;
    private final Integer code;

    SecurityErrorInfo(String message, Integer code) {
        this.message = message;
        this.code = code;
    }
}
