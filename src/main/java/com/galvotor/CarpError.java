package com.galvotor;

/**
 * An ad error: the network's code and a message naming it.
 */
public class CarpError {
    private final int errorCode;
    private final String errorMessage;

    /**
     * Both fields are final and set only here.
     */
    public CarpError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
