/*
 * Wraps a rewarded-video ad from a reflectively loaded SDK class in the AdTask lifecycle. The
 * constructor stores the activity, ids, config and callback. init() creates the ATRewardVideoAd
 * once, and exec() checks the ad id and starts a load. Everything after the load request happens
 * in rewardListener: a successful load shows the ad at once, and playback, click, close and reward
 * events are then passed to the AdCallback with the same config. Failures, from a missing SDK
 * class to load or play errors, go to the inherited reporter with code 105, 106 or 107, and some
 * are also logged.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;

import java.lang.reflect.InvocationTargetException;

public class AnythinkRewardVideo extends AdTask<AnythinkRewardVideo> {

    public String tag = "";
    public String slotId = "";
    public ATRewardVideoAd rewardVideoAd;
    public Activity activity;
    public AdCallback callback;
    public AdBean config;
    /**
     * Volatile so that a write made from an SDK callback is visible to other threads reading it;
     * it is set only after show() has been called on a ready ad.
     */
    public volatile boolean rewarded;

    @Override
    public AnythinkRewardVideo init() {
        //线程不安全
        if (rewardVideoAd == null) {
            try {
                // The format call yields "com.anythink.rewardvideo.api.ATRewardVideoAd", which the
                // inherited helper resolves by name at run time. If the SDK is absent or its
                // constructor changed, the code reaches the catches below instead of failing to
                // link. config is used without a null check here, so init() needs a non-null
                // config, while exec() tolerates null.
                rewardVideoAd = (ATRewardVideoAd) getInstanceConstructor(String.format("%s.%s", "com.anythink.rewardvideo", "api.ATRewardVideoAd"),
                        Context.class, String.class).newInstance(activity, config.getThirdAdsId());
                rewardVideoAd.setAdListener(rewardListener);
            } catch (ClassNotFoundException e) {
                // Each setup failure is reported as 106 with a message naming the cause.
                // rewardVideoAd stays null, so a later exec() takes the 105 branch.
                reset();
                reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                        106, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            } catch (NoSuchMethodException e) {
                reset();
                reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                        106, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reset();
                reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                        106, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            }
        }
        return this;
    }

    @Override
    public AnythinkRewardVideo exec() {
        if (config != null && !TextUtils.isEmpty(config.getThirdAdsId())) {
            if (rewardVideoAd != null) {
                // Reattaches the same listener before every load, so the callbacks are wired even
                // if the object was set up elsewhere. onRequest fires before load() so the caller
                // sees the request before any result.
                rewardVideoAd.setAdListener(rewardListener);
                if (callback != null) {
                    callback.onRequest(config);
                }
                rewardVideoAd.load();
            } else {
                reset();
                reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                        105, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 105, "ad api object null"), false);
                AdLog.error(tag, new AdException(105, "ad api object null"));
            }
        } else {
            reset();
            // Substitutes an empty AdBean when config is null so the report can still read channel
            // and id fields. For example, exec() with a null config reports 107 using the getters'
            // values from a fresh AdBean.
            AdBean config = this.config != null ? this.config : new AdBean();
            reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                    107, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 107, "adId empty error"), true);
            AdLog.error(tag, new AdException(107, "adId empty error"));
        }
        return this;
    }

    @Override
    public AnythinkRewardVideo show() {
        // The display is triggered from the load callback, so this step has nothing to do and
        // returns the task for chaining.
        return this;
    }

    /**
     * Field initializers run before any constructor body, so this listener is already non-null
     * when init() or exec() attaches it.
     */
    public ATRewardVideoExListener rewardListener = new ATRewardVideoExListener() {

        @Override
        public void onRewardedVideoAdLoaded() {
            AdLog.debug(tag, "onVideoAdLoadSuccess");
            // Only when the reporter's isTaskYes check passes for this channel, slot and ids does
            // a loaded ad get used. Otherwise the load result is dropped without a callback or
            // report.
            if (reporter.isTaskYes(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId())) {
                if (rewardVideoAd != null && rewardVideoAd.isAdReady()) {
                    if (callback != null) {
                        callback.onLoaded(config);
                    }
                    // The ad is shown as soon as it is loaded and ready, with the stored activity
                    // and no extra options.
                    rewardVideoAd.show(activity, null);
                    rewarded = true;
                } else {
                    reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                            107,
                            AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 110, "onVideoReady: video ad no ready, try again"), true);
                }
            }
        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            AdLog.debug(tag, "onVideoAdLoadError");
            reset();
            reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                    107,
                    AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), Integer.parseInt(adError.getCode()), adError.getDesc()), true);
            // adError.getCode() must be a decimal string. Integer.parseInt throws
            // NumberFormatException on anything else, both here and in the report above.
            AdLog.error(tag, new AdException(107, String.format("[%s] onVideoAdLoadError: on ad error, %d, %s", tag, Integer.parseInt(adError.getCode()), adError.getDesc())));
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            AdLog.debug(tag, "onVideoAdPlayStart");
            if (callback != null) {
                callback.onExpose(config);
            }
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            AdLog.debug(tag, "onRewardedVideoAdPlayEnd");
            if (callback != null) {
                callback.onComplete(config);
            }
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
            // The log line depends on reporter.isEvent, but the error report below is sent either
            // way.
            if (reporter.isEvent(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId())) {
                AdLog.error(tag, "onVideoAdPlayError");
            }
            reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                    107,
                    AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 107, "onRewardedVideoAdPlayFailed : " + adError.toString()), true);
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
            AdLog.debug(tag, "onRewardedVideoAdClosed");
            if (callback != null) {
                callback.onClose(config);
            }
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            AdLog.debug(tag, "onVideoAdClicked");
            if (callback != null) {
                callback.onClick(config);
            }
        }

        @Override
        public void onReward(ATAdInfo atAdInfo) {
            AdLog.debug(tag, "onVideoAdPlayonReward");
            if (callback != null) {
                callback.onReward(config);
            }
        }

        @Override
        public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean b) {
            AdLog.debug(tag, "onVideoAdPlayonRewardonDeeplinkCallback");
        }
    };

    public AnythinkRewardVideo() {
    }

    /**
     * Only activity, tag, slotId, config and callback are kept. The ad id used by init() and
     * exec() comes from config.getThirdAdsId(), not from the adsId argument.
     */
    public AnythinkRewardVideo(Activity context, String tag, String appId, String adsId, String slotId, AdBean config, AdCallback callback) {
        this.activity = context;
        this.tag = tag;
        this.slotId = slotId;
        this.config = config;
        this.callback = callback;
        reset();
    }

    public final void reset() {

    }
}
