/*
 * Loads and plays a rewarded video through an SDK reached by reflection under a package prefix
 * given at construction. init() gets the SDK's KsLoadManager from a static factory method. exec()
 * builds a KsScene from the numeric ad id and requests a load with rewardListener. On load, the
 * first usable ad gets an interaction listener that forwards close, start, end, reward and click
 * events to the AdCallback, and it is shown at once if the reporter allows. Lookup, reflection,
 * empty-id and load errors go to the inherited reporter as 105, 106 or 107.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * 快手激励视频实现
 * 广告支持：激励视频
 */
public class KsRewardVideo extends AdTask<KsRewardVideo> {

    public String tag = "";
    /**
     * Package prefix prepended to every SDK class name looked up here. For example, a prefix "p"
     * gives "p.api.KsAdSDK" in init() and "p.api.KsScene$Builder" in exec(). It must be set
     * through the seven-argument constructor, since the no-argument one leaves it empty.
     */
    public String sdkPackage = "";
    public String slotId = "";
    public KsLoadManager loadManager;
    public Activity activity;
    public AdCallback callback;
    public AdBean config;

    @Override
    public KsRewardVideo init() {
        if (loadManager == null) {
            try {
                // getLoadManager is a static method, so it is invoked with a null receiver. The
                // result is cached in loadManager and not fetched again while it is non-null.
                loadManager = (KsLoadManager) getStaticMethod(String.format("%s.%s", sdkPackage, "api.KsAdSDK"), "getLoadManager").invoke(null);
            } catch (ClassNotFoundException e) {
                reset();
                reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                        106, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            } catch (NoSuchMethodException e) {
                reset();
                reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                        106, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            } catch (IllegalAccessException | InvocationTargetException e) {
                reset();
                reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                        106, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            }
        }
        return this;
    }

    @Override
    public KsRewardVideo exec() {
        if (config != null && !TextUtils.isEmpty(config.getThirdAdsId())) {
            if (loadManager != null) {
                try {
                    // The "$" in the name selects the nested Builder class. The constructor takes
                    // a primitive long, so the ad id must be a decimal that fits in a long.
                    // Otherwise Long.parseLong throws NumberFormatException, which is not one of
                    // the caught types.
                    KsScene.Builder sceneBuilder = (KsScene.Builder) getInstanceConstructor(String.format("%s.%s", sdkPackage, "api.KsScene$Builder"), long.class).newInstance(Long.parseLong(config.getThirdAdsId()));
                    // A new scene is built on each exec(), so repeated calls each issue a separate
                    // load request.
                    KsScene scene = sceneBuilder.build();
                    if (callback != null) {
                        callback.onRequest(config);
                    }
                    // Called only after onRequest, so the caller sees the request before any load
                    // or error callback.
                    loadManager.loadRewardVideoAd(scene, rewardListener);
                } catch (ClassNotFoundException e) {
                    reset();
                    reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                            106, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                    AdLog.error(tag, new AdException(106, "No channel package at present " + e.getMessage()));
                } catch (NoSuchMethodException e) {
                    reset();
                    reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                            106, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                    AdLog.error(tag, new AdException(106, "Channel interface error " + e.getMessage()));
                } catch (IllegalAccessException | InvocationTargetException e) {
                    reset();
                    reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                            106, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                    AdLog.error(tag, new AdException(106, "unknown error " + e.getMessage()));
                } catch (InstantiationException e) {
                    reset();
                    reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                            106, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 106, "class init error " + e.getMessage()), false);
                }


            } else {
                // Reached when init() was not called or failed, because loadManager is null.
                reset();
                reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                        105, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 105, "ad api object null"), false);
                AdLog.error(tag, new AdException(105, "ad api object null"));
            }
        } else {
            reset();
            // Substitutes an empty AdBean when config is null so the report can still read its
            // fields.
            AdBean config = this.config != null ? this.config : new AdBean();
            reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                    107, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 107, "adId empty error"), true);
            AdLog.error(tag, new AdException(107, "adId empty error"));
        }
        return this;
    }

    @Override
    public KsRewardVideo show() {
        return this;
    }

    /**
     * Created at construction, before the constructor body runs, so it is never null when exec()
     * passes it to loadRewardVideoAd.
     */
    public final KsLoadManager.RewardVideoAdListener rewardListener = new KsLoadManager.RewardVideoAdListener() {


        @Override
        public void onError(int code, String msg) {
            // The SDK's code and message go into the report under outer code 107, and are also
            // logged as "[tag] onError: on ad error, code, msg".
            reset();
            reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                    107,
                    AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), code, msg), true);
            AdLog.error(tag, new AdException(107, String.format("[%s] onError: on ad error, %d, %s", tag, code, msg)));
        }

        @Override
        public void onRequestResult(int adNumber) {
            AdLog.debug(tag, String.format("[%s] onRequestResult:adNumber=%d", tag, adNumber));
        }

        @Override
        public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
            AdLog.debug(tag, "onRewardVideoAdLoad");
            // An empty or null list ends the load silently, with no callback and no report.
            if (list != null && list.size() > 0) {
                // Only the first ad in the list is used, and any others are ignored.
                KsRewardVideoAd ad = list.get(0);
                // A null ad, or one whose isAdEnable() is false, is dropped without a report. The
                // interaction listener is attached before showing, so no playback event can arrive
                // without it.
                if (ad != null && ad.isAdEnable()) {
                    /**
                     广告交互回调
                     */
                    ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onPageDismiss() {
                            AdLog.debug(tag, "onPageDismiss");
                            if (callback != null) {
                                callback.onClose(config);
                            }
                        }

                        @Override
                        public void onVideoPlayError(int i, int i1) {
                            AdLog.debug(tag, "onVideoPlayError");
                        }

                        @Override
                        public void onVideoPlayStart() {
                            AdLog.debug(tag, "onVideoPlayStart");
                            if (callback != null) {
                                callback.onExpose(config);
                            }
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            AdLog.debug(tag, "onVideoPlayEnd");
                            if (callback != null) {
                                callback.onComplete(config);
                            }
                        }

                        @Override
                        public void onRewardVerify() {
                            AdLog.debug(tag, "onRewardVerify");
                            if (callback != null) {
                                callback.onReward(config);
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            AdLog.debug(tag, "onAdClicked");
                            if (callback != null) {
                                callback.onClick(config);
                            }
                        }
                    });

                    //显示激励视频。
                    if (reporter.isTaskYes(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId())) {
                        // onLoaded fires only when the reporter's isTaskYes check passes, right
                        // before the ad is shown with the stored activity and no extra
                        // configuration.
                        if (callback != null) {
                            callback.onLoaded(config);
                        }
                        ad.showRewardVideoAd(activity, null);
                    }
                }
            }
        }
    };

    public KsRewardVideo() {
    }

    /**
     * Unlike the no-argument constructor, this sets sdkPackage, which init() and exec() need to
     * build their class names. appId is not stored.
     */
    public KsRewardVideo(Activity context, String tag, String appId, String sdkPackage, String slotId, AdBean config, AdCallback callback) {
        this.activity = context;
        this.tag = tag;
        this.sdkPackage = sdkPackage;
        this.slotId = slotId;
        this.config = config;
        this.callback = callback;
        reset();
    }

    public final void reset() {

    }

}
