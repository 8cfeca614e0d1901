// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): a load error.
package com.facebook.ads;

public class AdError {
    /** When set, the next Facebook load fails with this error; the load clears it. */
    public static AdError nextLoadError;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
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
