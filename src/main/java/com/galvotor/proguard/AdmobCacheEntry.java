package com.galvotor.proguard;

import com.galvotor.entity.strategy.Native;

/**
 * One loaded AdMob ad and when it arrived.
 */
public class AdmobCacheEntry {
    public Native nativeAd;
    /**
     * Milliseconds, compared against System.currentTimeMillis when freshness is checked.
     */
    public long loadTime;
}
