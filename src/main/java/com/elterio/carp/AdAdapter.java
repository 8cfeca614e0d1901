package com.elterio.carp;

/**
 * Base of the ads whose availability is their readiness.
 */
public abstract class AdAdapter implements CarpAd {
    /**
     * An ad counts as available exactly when its isReady says so.
     */
    @Override
    public boolean isAvailable() {
        return isReady();
    }
}
