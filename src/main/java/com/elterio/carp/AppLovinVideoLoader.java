/*
 * Loads AppLovin rewarded videos for one slot and turns the SDK's callbacks into dispatched events
 * and reports. start initializes the SDK and creates a main-thread Handler, and it must run before
 * scheduleLoad, which posts message 10 to that Handler. Each message 10 builds a fresh
 * incentivized interstitial and preloads it. On success the load listener wraps it with the four
 * shared listeners in an AppLovinVideoAd and clears the field, so the wrapper owns that instance.
 * The rewarded and videoPlaying flags live here and are reset on display and hide, and every
 * playback end or hide schedules the next load.
 */
package com.elterio.carp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.galvotor.CarpError;

import java.util.Map;

public class AppLovinVideoLoader extends AdLoader<CarpAd> implements Handler.Callback {
    private static final String TAG = AppLovinVideoLoader.class.getSimpleName();

    // AppLovin激励视频
    private AppLovinIncentivizedInterstitial interstitial;
    /**
     * Created in start on the main looper, so each load and each preload call run on the main
     * thread; it stays null until start runs.
     */
    private Handler handler;
    // 开始加载广告的时间
    private long loadStartTime;
    // 是否奖励了
    private boolean rewarded = false;
    // 视频播放
    private boolean videoPlaying = false;

    /**
     * Reward parameters of the current show, held until adHidden clears them.
     */
    private Bundle rewardParams;



    // AppLovin视频广告
    public AppLovinVideoLoader(Context context, int slot) {
        super(context, slot, "applovinvideo");
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final void scheduleLoad(long delay) {
        handler.sendEmptyMessageDelayed(10, delay);
    }

    @Override
    public final void start(Context context, AdConfig adConfig) {
        // Repeated calls are ignored, so each loader initializes the SDK and creates its Handler
        // once; start schedules no load by itself.
        if (started) {
            return;
        }
        // 初始化AppLovin SDK
        AppLovinSdk.initializeSdk(context);
        handler = new Handler(Looper.getMainLooper(), this);
        started = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 10) {
            // Drops any other pending load message, so a burst of schedules collapses into one
            // load. For example, if playback end posts a load at 1500 ms and the hide comes right
            // after and posts one at 500 ms, the 500 ms load runs and removes the later one.
            handler.removeMessages(10);
            // Without consent no interstitial is created, and the attempt goes through fail()
            // instead.
            if (!CarpConsentState.isAllowed(context)) {
                fail();
                return false;
            }
            // 获取Applovin配置的ZoneId;
            String zoneId = CarpPrefs.getString("applovin_zone_id"+slot,null);
            // 没有设置.
            AppLovinIncentivizedInterstitial interstitial;
            // The zone id is stored per slot, so slot 2 reads the key applovin_zone_id2; with no
            // stored id the interstitial is created from the context alone.
            if(TextUtils.isEmpty(zoneId)){
                interstitial = AppLovinIncentivizedInterstitial.create(context);
            }else{
                interstitial = AppLovinIncentivizedInterstitial.create(zoneId, AppLovinSdk.getInstance(context));
            }

            interstitial.preload(loadListener);

            // adReceived reads this field to build the wrapper and measures the reported load time
            // from loadStartTime.
            this.interstitial = interstitial;
            loadStartTime = SystemClock.elapsedRealtime();
        }
        return false;
    }

    @Override
    public final void reloadLater() {
        scheduleLoad(3000L);
    }

    /**
     * AppLovin视频奖励监听
     */
    private final AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            // 拒绝查看广告
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            // 发放奖励超出配额
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            // 奖励拒绝了.
        }

        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> params) {
            // 用户奖励校验
            if(params != null && !params.isEmpty()){
                // Built only for a non-empty map, and entries with a null key are skipped.
                rewardParams = new Bundle();
                for (Map.Entry<String,String> entry : params.entrySet()) {
                    if(entry.getKey() != null){
                        rewardParams.putString(entry.getKey(),entry.getValue());
                    }
                }
            }

        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
            // 验证请求失败
        }

    };

    /**
     * AppLovin视频广告播放监听
     */
    private final AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            // 视频广告播放开始
            dispatch(1,null);
            videoPlaying = true;

            AdReporter.reportEvent(context,slot,1);
            AdReporter.reportFailure(context,slot,"669");

        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            // 视频广告播放完成
            if(videoPlaying){
                // A partial view, such as fullyWatched false at 80 percent, grants no reward, yet
                // the reload below is still scheduled.
                if(fullyWatched){
                    // 当广告完整观看
                    rewarded = true;
                    dispatch(5,null);
                }
            }
            scheduleLoad(1500L);
        }

    };

    /**
     * 视频播放监听广告展示和隐藏
     */
    private final AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            // Each display starts without a reward, so a flag left over from an earlier ad cannot
            // be reported for this one.
            rewarded = false;
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // 视频广告隐藏
            AdReporter.reportClosed(context,slot,rewarded);
            dispatch(7,null);
            rewarded = false;
            videoPlaying = false;
            rewardParams = null;
            // 再次请求视频广告
            scheduleLoad(500L);
        }

    };

    /**
     * 视频广告点击回调
     */


    private final AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            dispatch(6,null);
            AdReporter.reportClick(context,"applovinvideo",slot);
            // Exceptions from the outside callback are caught, so they never propagate into the
            // SDK's click callback.
            if(AdClickNotifier.callback != null){
                // 若广告请求时携带了监听，则需要传递监听给外部处理
                try {
                    AdClickNotifier.callback.onClick(slot, "applovinvideo");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private final AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            // 广告准备接收
            retryCount = 0;
            // 广告加载成功.
            long used = SystemClock.elapsedRealtime() - loadStartTime;
            // The wrapper receives these same listener instances, so its shows keep updating this
            // loader's flags; the field is cleared afterwards, so the next load creates a new
            // interstitial.
            AppLovinVideoAd videoAd = new AppLovinVideoAd(interstitial,rewardListener,playbackListener,displayListener,clickListener);
            dispatch(3,videoAd);
            // 广告加载成功,记录耗时.
            AdReporter.reportLoadResult(slot, 200, used);
            interstitial = null;
        }

        // A failed load dispatches the SDK error code, goes through fail(), and is reported with a
        // load time of -1.
        @Override
        public void failedToReceiveAd(int errorCode) {
            // 请求失败
            dispatch(4, new CarpError(errorCode, "AppLovin errorCode: " + errorCode));
            // 广告加载失败后,需要安排广告的加载...
            fail();
            // 后台上报
            AdReporter.reportLoadResult(slot, errorCode, -1L);
        }
    };


}
