/*
 * Loads and shows one rewarded video from the Sigmob WindAd SDK for a given AdBean, turning SDK
 * events into AdCallback calls and failures into reporter errors. init builds the request and
 * video object under channelPackage, and exec attaches videoListener and starts the load. The
 * video is shown from the load-success event, not from show. The volatile loaded flag records that
 * onLoaded has fired. It becomes true on the first ready load success, and resetLoaded sets it
 * back to false; the constructor, init and exec failures and load errors call resetLoaded.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class RewardVideoAdTask extends AdTask<RewardVideoAdTask> {
    public String tag = "";
    public String channelPackage = "";
    public String slotId = "";
    public Activity activity;
    public AdBean adBean;
    public AdCallback callback;
    public WindRewardedVideoAd rewardedVideoAd;
    /**
     * Volatile, so a value set inside an SDK callback is seen by any thread that reads it later.
     */
    public volatile boolean loaded = false;

    public RewardVideoAdTask() {
    }

    public RewardVideoAdTask(Activity activity, String tag, String requestId, String channelPackage, String slotId, AdBean adBean, AdCallback callback) {
        this.activity = activity;
        this.tag = tag;
        this.channelPackage = channelPackage;
        this.slotId = slotId;
        this.adBean = adBean;
        this.callback = callback;
        // Starts each new task with loaded false, so the first ready load success fires onLoaded.
        resetLoaded();
    }

    @Override
    public RewardVideoAdTask init() {
        // The channel SDK classes are created by reflection so a missing package is reported as an error
        try {
            // Runs only while rewardedVideoAd is null, so repeated init calls keep the first
            // object. The video constructor is found through the request's runtime class.
            if (rewardedVideoAd == null) {
                // The request is built from the third-party ad id with null String and Map
                // arguments and cast to WindAdRequest. A channelPackage of "com.sigmob.windad"
                // gives the class name "com.sigmob.windad.rewardedVideo.WindRewardAdRequest".
                WindAdRequest request = (WindAdRequest) getInstanceConstructor(String.format("%s.%s", channelPackage, "rewardedVideo.WindRewardAdRequest"), String.class, String.class, Map.class).newInstance(adBean.getThirdAdsId(), null, null);
                rewardedVideoAd = (WindRewardedVideoAd) getInstanceConstructor(String.format("%s.%s", channelPackage, "rewardedVideo.WindRewardedVideoAd"),
                        Activity.class, request.getClass()).newInstance(activity, request);
            }
        } catch (ClassNotFoundException e) {
            // Each reflection failure clears loaded and is reported as 106 with the final flag
            // false, then swallowed. The task comes back with rewardedVideoAd still null.
            resetLoaded();
            reporter.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
        } catch (NoSuchMethodException e) {
            resetLoaded();
            reporter.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            resetLoaded();
            reporter.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
        }
        return this;
    }

    public final void resetLoaded() {
        loaded = false;
    }

    @Override
    public RewardVideoAdTask exec() {
        // A null adBean is handled here: a new empty AdBean supplies the report fields, which are
        // then null, so the 107 report can still be built.
        if (adBean == null || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            resetLoaded();
            AdBean adBean = this.adBean != null ? this.adBean : new AdBean();
            reporter.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107, AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(),
                            107, "adId empty error"), true);
            AdLog.error(tag, new AdException(107, "adId empty error"));
            return this;
        }
        if (rewardedVideoAd != null) {
            // Attaching videoListener before loadAd routes this load's events to this task, and
            // onRequest fires before the load begins.
            rewardedVideoAd.setWindRewardedVideoAdListener(videoListener);
            if (callback != null) {
                callback.onRequest(adBean);
            }
            rewardedVideoAd.loadAd();
        } else {
            // Reached when init failed or was never called; reported as 105 with the final flag
            // false.
            resetLoaded();
            reporter.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                    AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            AdLog.error(tag, new AdException(105, "ad api object null"));
        }
        return this;
    }

    public final WindRewardedVideoAdListener videoListener = new WindRewardedVideoAdListener() {

        @Override
        public void onVideoAdClicked(String s) {
            AdLog.debug(tag, "onVideoAdClicked");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo info, String s) {
            AdLog.debug(tag, "onVideoAdClosed");
            // Only one of onReward or onClose fires per close: a completed view reports only
            // onReward, and an unfinished one only onClose.
            if (info.isComplete()) {
                if (callback != null) {
                    callback.onReward(adBean);
                }
            } else {
                if (callback != null) {
                    callback.onClose(adBean);
                }
            }
        }

        @Override
        public void onVideoAdLoadError(WindAdError error, String s) {
            AdLog.debug(tag, "onVideoAdLoadError");
            // Clears loaded so the next successful load fires onLoaded again, then reports outer
            // code 107 with the SDK's code and message inside.
            resetLoaded();
            reporter.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107, AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(),
                            error.getErrorCode(), error.getMessage()), true);
            AdLog.error(tag, new AdException(107, String.format("[%s] onVideoAdLoadError: on ad error, %d, %s",
                    tag, error.getErrorCode(), error.getMessage())));
        }

        @Override
        public void onVideoAdLoadSuccess(String s) {
            AdLog.debug(tag, "onVideoAdLoadSuccess");
            // Acts only when reporter.isTaskYes holds for this ad. A repeated success while
            // loaded is true still shows the ad but skips onLoaded.
            if (reporter.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (rewardedVideoAd != null && rewardedVideoAd.isReady()) {
                    HashMap<String, String> options = new HashMap<>();
                    if (!loaded) {
                        loaded = true;
                        if (callback != null) {
                            callback.onLoaded(adBean);
                        }
                    }
                    rewardedVideoAd.show(activity, options);
                } else {
                    // A success while the video is not ready is reported as outer 107 and inner
                    // 110 with the final flag true. loaded is left unchanged and nothing is shown.
                    reporter.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                            adBean.getThirdAdsId(), 107, AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                    110, "onVideoReady: video ad no ready, try again"), true);
                }
            }
        }

        @Override
        public void onVideoAdPlayEnd(String s) {
            AdLog.debug(tag, "onVideoAdPlayEnd");
            // Play end maps to onComplete and play start to onExpose, while the reward is decided
            // separately on close.
            if (callback != null) {
                callback.onComplete(adBean);
            }
        }

        @Override
        public void onVideoAdPlayError(WindAdError error, String s) {
            // Play errors and preload results are only logged, and only when reporter.isEvent
            // holds.
            if (reporter.isEvent(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                AdLog.debug(tag, "onVideoAdPlayError");
            }
        }

        @Override
        public void onVideoAdPlayStart(String s) {
            AdLog.debug(tag, "onVideoAdPlayStart");
            if (callback != null) {
                callback.onExpose(adBean);
            }
        }

        @Override
        public void onVideoAdPreLoadFail(String s) {
            if (reporter.isEvent(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                AdLog.debug(tag, "onVideoAdPreLoadFail");
            }
        }

        @Override
        public void onVideoAdPreLoadSuccess(String s) {
            if (reporter.isEvent(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                AdLog.debug(tag, "onVideoAdPreLoadSuccess");
            }
        }
    };

    /**
     * Does nothing, because the video is shown from onVideoAdLoadSuccess once it is ready.
     */
    @Override
    public RewardVideoAdTask show() {
        return this;
    }
}
