/*
 * Exception that pairs a message with an Integer code, which may be null; toErrorInfo copies both
 * into a SecurityErrorInfo.
 */
package es.lorratec.file.manager.fileexplorer.lockscreen.security;

public class PFSecurityException extends Exception {
    private final Integer code;

    public PFSecurityException(String message, Integer code) {
        super(message);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public SecurityErrorInfo toErrorInfo() {
        return new SecurityErrorInfo(getMessage(), getCode());
    }

}
