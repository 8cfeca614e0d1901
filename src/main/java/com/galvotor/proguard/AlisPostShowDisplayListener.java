package com.galvotor.proguard;

/**
 * The display listener once the ad shows; its close is handled as while rendering.
 */
public class AlisPostShowDisplayListener extends AlisDisplayListener {
    /**
     * Adds no behavior; adHidden still notifies the close and sets dismissed.
     */
    public AlisPostShowDisplayListener(AppLovinInterstitialAdapter adapter) {
        super(adapter);
    }
}
