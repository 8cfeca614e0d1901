package com.galvotor;

/**
 * The app's callback for a shown native or interstitial ad.
 */
public interface PkxDataCallBack {
    /**
     * Reports a click on the shown ad.
     */
    void onClick();

    void onDismissed();
}
