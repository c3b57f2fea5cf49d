/*
 * Exception carrying a numeric code, an optional native code and an optional cause text, with the
 * numeric code put in front of the message.
 */
package welredex.qanywhere.serverstore.impl;

import welredex.qanywhere.serverstore.QAException;

/**
 * QAException implementation class.
 */
public class QAExceptionImpl extends QAException {

    private String nativeErrorCode = null;
    private int errorCode;
    private String cause;

    QAExceptionImpl(String message, int errorCode) {
        // For example, message "read failed" with code 1002 becomes "[1002] read failed".
        super("[" + errorCode + "] " + message);
        this.errorCode = errorCode;

        this.nativeErrorCode = null;
        this.cause = null;
    }

    QAExceptionImpl(String message, int errorCode, String pCause, String nativeErrorCode) {
        super("[" + errorCode + "] " + message);
        this.errorCode = errorCode;
        this.nativeErrorCode = nativeErrorCode;
        this.cause = pCause;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Null when the first constructor was used.
     */
    public String getCauseMessage() {
        return this.cause; //return null if not available
    }

    public String getNativeErrorCode() {
        return this.nativeErrorCode;
    }

}
