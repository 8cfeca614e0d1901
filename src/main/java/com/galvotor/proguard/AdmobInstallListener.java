package com.galvotor.proguard;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.galvotor.almond.AlmondNative;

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
        if (ad != null) {
            synchronized (AdmobNativeLoader.getCacheList(this.owner)) {
                this.cacheEntry.nativeAd = new AlmondNative(ad);
                this.cacheEntry.loadTime = System.currentTimeMillis();
                AdmobNativeLoader.getCacheList(owner).add(this.cacheEntry);
            }

            AdmobNativeLoader.onSlotResult(owner, this.slotIndex, 200);
            AdmobNativeLoader.getHandler(owner).removeMessages(3);
            if (AdmobNativeLoader.getStatusListener(this.owner) != null) {
                AdStatusListener statusListener = AdmobNativeLoader.getStatusListener(owner);
                boolean enabled = AdmobNativeLoader.isEnabled(owner);
                ((AdStatusReporter) statusListener).reportStatus("admob", enabled);
            }
            return;
        }
    }
}
