/*
 * Loads Facebook rewarded videos for one slot on a dedicated HandlerThread and turns the SDK
 * listener's calls into dispatched events and reports. start creates the thread and Handler and
 * posts the first load immediately. Later loads come from scheduleLoad after a close, from
 * reloadLater, or from fail(). One RewardedVideoAd is kept across retries until it loads and is
 * then handed to a FacebookVideoAd. The rewarded flag is set on completion, then reported and
 * reset when the video closes.
 */
package com.elterio.carp;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.galvotor.CarpError;

public class FacebookVideoLoader extends AdLoader<CarpAd> implements Handler.Callback {
    private static final String TAG = FacebookVideoLoader.class.getSimpleName();
    // 当前的videoAd
    private RewardedVideoAd videoAd;

    private Handler handler;

    // 开始加载广告的时间
    private long loadStartTime;

    // 是否奖励了
    private boolean rewarded = false;

    public FacebookVideoLoader(Context context, int slot) {
        super(context, slot,"facebook");
    }

    @Override
    public final int getType() {
        return 1;
    }

    // 延迟安排下一次广告加载
    @Override
    public final void scheduleLoad(long delay) {
        handler.sendEmptyMessageDelayed(10, delay);
    }

    @Override
    public final void start(Context context, AdConfig adConfig) {
        if (started) {
            return;
        }

        // Each started loader owns a thread named after its slot, such as fbVideo:3, so load
        // requests run off the main thread.
        HandlerThread thread = new HandlerThread("fbVideo:" + slot);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        // 启动所有加载广告的策略..
        scheduleLoad(0);
        started = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 10) {
            // Removes duplicate load messages, so a burst of schedules runs only one load.
            handler.removeMessages(10);
            if (!CarpConsentState.isAllowed(context)) {
                fail();
                return false;
            }
            // 如果videoAd为空...
            if (videoAd == null) {
                String placementId = CarpPrefs.getString("fbid" + slot, null);
                // With no stored placement id nothing loads, and this path schedules no further
                // attempt.
                if (TextUtils.isEmpty(placementId)) {
                    return false;
                }
                // A RewardedVideoAd is reused for the retries until it loads; a loaded one is
                // handed to its wrapper, so the next load makes a new one.
                videoAd = new RewardedVideoAd(context, placementId);
                videoAd.setAdListener(adListener);
            }

            // 去加载广告...
            videoAd.loadAd();
            loadStartTime = SystemClock.elapsedRealtime();
        }
        return false;
    }

    @Override
    public final void reloadLater() {
        scheduleLoad(3000L);
    }



    // Facebook广告监听...
    private RewardedVideoAdListener adListener = new RewardedVideoAdListener() {

        // A load error dispatches the SDK's code and message, goes through fail(), and is reported
        // with a load time of -1; videoAd is kept, so the retry reuses the same instance.
        @Override
        public void onError(com.facebook.ads.Ad ad, AdError adError) {
            dispatch(4, new CarpError(adError.getErrorCode(), "Facebook msg: " + adError.getErrorMessage()));
            // 广告加载失败后,需要安排广告的加载...
            fail();
            // 后台上报
            AdReporter.reportLoadResult(slot, adError.getErrorCode(), -1L);
        }

        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad) {
            // The counter is reset before the type check below, so an ad that is not a
            // RewardedVideoAd still resets it but is not dispatched.
            retryCount = 0;
            // Facebook广告加载成功
            if (ad instanceof RewardedVideoAd) {
                RewardedVideoAd videoAd = (RewardedVideoAd) ad;
                long used = SystemClock.elapsedRealtime() - loadStartTime;
                // The wrapper owns this instance and may destroy it, so the next load makes its own.
                FacebookVideoLoader.this.videoAd = null;
                dispatch(3, new FacebookVideoAd(videoAd));
                // 广告加载成功,记录耗时.
                AdReporter.reportLoadResult(slot, 200, used);
            }
        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {
            // 广告点击
            AdReporter.reportClick(context,"facebook",slot);
            // 若广告请求时携带了监听，则需要传递监听给外部处理
            if (AdClickNotifier.callback != null) {
                try {
                    AdClickNotifier.callback.onClick(slot, "facebook");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dispatch(6,null);
        }

        @Override
        public void onLoggingImpression(com.facebook.ads.Ad ad) {
            // 日志回调
            dispatch(1,null);
            // An impression starts a new show, so any reward flag left from an earlier show is
            // dropped before completion can set it again.
            if(ad instanceof RewardedVideoAd){
               rewarded = false;
            }
            AdReporter.reportEvent(context,slot,1);

        }

        @Override
        public void onRewardedVideoCompleted() {
            // Facebook插屏广告播放完成
            rewarded = true;
            dispatch(5,null);
        }

        @Override
        public void onRewardedVideoClosed() {
            // 广告关闭了 Facebook关闭广告..
            AdReporter.reportClosed(context,slot,rewarded);
            // Reported before the reset, so the close report carries whether this show completed.
            rewarded = false;
            dispatch(7,null);
            // 延迟调用加载广告接口
            scheduleLoad(500L);
        }
    };
}
