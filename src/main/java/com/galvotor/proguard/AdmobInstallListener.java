/*
 * Receives a loaded AdMob app-install ad for one slot of an AdmobNativeLoader, wraps it into that
 * slot's cache entry and hands the outcome back to the loader.
 */
package com.galvotor.proguard;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.galvotor.admob.AdmobNative;

public class AdmobInstallListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    public final AdmobCacheEntry cacheEntry;
    public final int slotIndex;
    public final AdmobNativeLoader owner;

    public AdmobInstallListener(AdmobNativeLoader owner, AdmobCacheEntry cacheEntry, int slotIndex) {
        this.owner = owner;
        this.cacheEntry = cacheEntry;
        this.slotIndex = slotIndex;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        // A null ad is ignored: no cache entry and no slot result.
        if (ad != null) {
            // Locks the loader's cacheList so the entry is filled and appended as one step for
            // other users of that list.
            synchronized (owner.cacheList) {
                this.cacheEntry.nativeAd = new AdmobNative(ad);
                this.cacheEntry.loadTime = System.currentTimeMillis();
                owner.cacheList.add(this.cacheEntry);
            }

            // Reports code 200 for this slot, then cancels any pending message 3 on the loader's
            // handler.
            owner.onSlotResult(this.slotIndex, 200);
            owner.handler.removeMessages(3);
            if (owner.statusListener != null) {
                owner.statusListener.reportStatus("admob", owner.enabled);
            }
        }
    }
}
