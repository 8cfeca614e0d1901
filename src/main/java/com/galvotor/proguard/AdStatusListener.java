package com.galvotor.proguard;

/**
 * Told when a pool's load round ends.
 */
public interface AdStatusListener {
    /**
     * source names the ad network, e.g. "facebook" or "admob"; enabled is the pool's flag.
     */
    void reportStatus(String source, boolean enabled);
}
