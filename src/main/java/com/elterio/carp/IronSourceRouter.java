/*
 * Keeps one process-wide IronSource rewarded video listener and fans its callbacks out to
 * AdCallbackHolder entries kept in a static map keyed by placement name. registerPlacement
 * initializes the SDK once, using the stored app key and the session context, before it adds a
 * holder. Callbacks that carry no placement use currentPlacement, which the ad sets just before
 * showing: if that placement has a holder, only that holder is called, otherwise every holder is.
 * Reward and click callbacks route by the placement they carry, while availability changes and
 * show failures always reach every holder.
 */
package com.elterio.carp;

import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

public class IronSourceRouter {
    private static final String TAG = IronSourceRouter.class.getSimpleName();

    /**
     * Only setCurrentPlacement writes this, so after a show it keeps naming the last shown
     * placement.
     */
    private static String currentPlacement;
    // 监听...
    private static Map<String,AdCallbackHolder> listeners = new HashMap<>();

    /**
     * IronSource广告播放监听
     */
    private static RewardedVideoListener globalListener = new RewardedVideoListener() {

        /**
         * Invoked when the RewardedVideo ad view is about to be closed.
         */
        @Override
        public void onRewardedVideoAdClosed() {
            // When no placement is registered, the callback is dropped.
            if(listeners == null){
                return;
            }
            if(listeners.isEmpty()){
                return;
            }
            // With holders for A and B and currentPlacement A, only A hears the close; with
            // currentPlacement C, which has no holder, both A and B hear it.
            if(!TextUtils.isEmpty(currentPlacement)){
                AdCallbackHolder holder = listeners.get(currentPlacement);
                if(holder != null){
                    holder.listener.onRewardedVideoAdClosed();
                    return;
                }
            }
            for(Map.Entry<String,AdCallbackHolder> entry : listeners.entrySet()){
                AdCallbackHolder holder =  entry.getValue();
                if(holder != null){
                    holder.listener.onRewardedVideoAdClosed();
                }
            }
        }

        /**
         * Invoked when there is a change in the ad availability status.
         *
         * @param available - true when rewarded videos are available.
         */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            if(listeners == null){
                return;
            }
            if(listeners.isEmpty()){
                return;
            }
            // Availability is not tied to a placement here, so every holder is told of each
            // change.
            for(Map.Entry<String,AdCallbackHolder> entry : listeners.entrySet()){
                AdCallbackHolder holder =  entry.getValue();
                if(holder != null){
                    holder.listener.onRewardedVideoAvailabilityChanged(available);
                }
            }

        }

        /**
         * Invoked when the video ad starts playing.
         */
        @Override
        public void onRewardedVideoAdStarted() {
            if(listeners == null){
                return;
            }
            if(listeners.isEmpty()){
                return;
            }
            // Same routing as the close callback: the current placement's holder alone, or else
            // every holder.
            if(!TextUtils.isEmpty(currentPlacement)){
                AdCallbackHolder holder = listeners.get(currentPlacement);
                if(holder != null){
                    holder.listener.onRewardedVideoAdStarted();
                    return;
                }
            }
            for(Map.Entry<String,AdCallbackHolder> entry : listeners.entrySet()){
                AdCallbackHolder holder =  entry.getValue();
                if(holder != null){
                    holder.listener.onRewardedVideoAdStarted();
                }
            }
        }

        /**
         * Invoked when the video ad finishes playing.
         * 视频广告播放结束
         */
        @Override
        public void onRewardedVideoAdEnded() {
            if(listeners == null){
                return;
            }
            if(listeners.isEmpty()){
                return;
            }
            // Routed the same way as the start and close callbacks.
            if(!TextUtils.isEmpty(currentPlacement)){
                AdCallbackHolder holder = listeners.get(currentPlacement);
                if(holder != null){
                    holder.listener.onRewardedVideoAdEnded();
                    return;
                }
            }
            for(Map.Entry<String,AdCallbackHolder> entry : listeners.entrySet()){
                AdCallbackHolder holder =  entry.getValue();
                if(holder != null){
                    holder.listener.onRewardedVideoAdEnded();
                }
            }
        }

        /**
         * Invoked when the user completed the video and should be rewarded.
         * <p>
         * 活得奖励
         *
         * @param placement - the Placement the user should be rewarded for
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // The name comes from the rewarded placement, not from currentPlacement, so the reward
            // reaches the holder registered under that name, or every holder when none is
            // registered.
            String placementName = placement.getPlacementName();
            if(listeners == null){
                return;
            }
            if(listeners.isEmpty()){
                return;
            }
            AdCallbackHolder holder = listeners.get(placementName);
            if(holder != null){
                holder.listener.onRewardedVideoAdRewarded(placement);
                return;
            }
            for(Map.Entry<String,AdCallbackHolder> entry : listeners.entrySet()){
                AdCallbackHolder registered =  entry.getValue();
                if(registered != null){
                    registered.listener.onRewardedVideoAdRewarded(placement);
                }
            }


        }

        /**
         * Invoked when RewardedVideo call to show a rewarded video has failed
         * IronSourceError contains the reason for the failure.
         */
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            if(listeners == null){
                return;
            }
            if(listeners.isEmpty()){
                return;
            }
            // A show failure carries no placement and ignores currentPlacement, so every holder
            // receives it.
            for(Map.Entry<String,AdCallbackHolder> entry : listeners.entrySet()){
                AdCallbackHolder holder =  entry.getValue();
                if(holder != null){
                    holder.listener.onRewardedVideoAdShowFailed(error);
                }
            }

        }

        /**
         * Invoked when the video ad is opened.
         */
        @Override
        public void onRewardedVideoAdOpened() {
            if(listeners == null){
                return;
            }
            if(listeners.isEmpty()){
                return;
            }
            // Opened goes to the current placement's holder when one exists, and otherwise falls
            // back to every holder.
            if(!TextUtils.isEmpty(currentPlacement)){
                AdCallbackHolder holder = listeners.get(currentPlacement);
                if(holder != null){
                    holder.listener.onRewardedVideoAdOpened();
                    return;
                }
            }
            for(Map.Entry<String,AdCallbackHolder> entry : listeners.entrySet()){
                AdCallbackHolder holder =  entry.getValue();
                if(holder != null){
                    holder.listener.onRewardedVideoAdOpened();
                }
            }
        }

        /**
         * Invoked when the user clicks on the RewardedVideo ad.
         *
         * @param placement - the Placement the user clicked on
         */
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            String placementName = placement.getPlacementName();
            if(listeners == null){
                return;
            }
            if(listeners.isEmpty()){
                return;
            }
            // Clicks route by the clicked placement's name in the same way as rewards, falling
            // back to every holder.
            AdCallbackHolder holder = listeners.get(placementName);
            if(holder != null){
                holder.listener.onRewardedVideoAdClicked(placement);
                return;
            }
            for(Map.Entry<String,AdCallbackHolder> entry : listeners.entrySet()){
                AdCallbackHolder registered =  entry.getValue();
                if(registered != null){
                    registered.listener.onRewardedVideoAdClicked(placement);
                }
            }
        }
    };

    /**
     * Set only after IronSource.init is called, so until then each registerPlacement call attempts
     * initialization again.
     */
    static boolean initialized = false;


    public static void registerPlacement(AdCallbackHolder holder, String placement) {
         // Without a stored app key, or without a session context, the method returns before
         // adding the holder, so that registration is lost until a later call.
         if(!initialized){
             // 没有初始化...
             String appKey = CarpPrefs.getString("ironsource_appkey",null);
             if(TextUtils.isEmpty(appKey)){
                 return;
             }
             // This log listener discards every SDK message.
             IronSource.setLogListener(new LogListener() {
                 @Override
                 public void onLog(IronSourceLogger.IronSourceTag ironSourceTag, String message, int logLevel) {
                 }
             });

             // 初始化新
             appKey = appKey.trim();
             if (AppSession.getInstance().getContext() == null) {
                 return;
            }
             // The global listener is installed before init is called, and only the rewarded video
             // unit is initialized.
             IronSource.setRewardedVideoListener(globalListener);
             IronSource.init(AppSession.getInstance().getContext(),appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
             initialized = true;
         }

        // An empty placement still triggers initialization above; only the map entry is skipped.
        if (TextUtils.isEmpty(placement)) {
            return;
        }

        // Registering the same placement again replaces its earlier holder.
        listeners.put(placement,holder);
    }


    /**
     * 记录当前展示的广告位
     */
    public static void setCurrentPlacement(String placementName) {
        // Must be called before a show so that the placement-less callbacks from that show reach
        // its holder.
        currentPlacement = placementName;
    }
}
