/*
 * Carries one advertising id; AdIdProvider returns one of these, or null when none is set.
 */
package com.galvotor.proguard;

public class AdvertisingIdHolder {
    public final String adId;

    public AdvertisingIdHolder(String adId) {
        this.adId = adId;
    }
}
