/*
 * Loads a rewarded video and shows it at once, using an ad SDK reached by reflection under a
 * configurable package name, and passes events on to an AdCallback and the inherited reporter.
 * init builds the native ad loader and an AdSlot that carries the third-party ad id. exec checks
 * the bean and asks the loader to fetch, and rewardListener receives the result. When the cached
 * video arrives, an interaction listener is attached and the ad is shown, but only while the
 * reporter still accepts this task. show is a no-op, and the failures handled here are reported
 * with codes 105, 106, 107 or 123 instead of being thrown.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PangleRewardVideoAd extends AdTask<PangleRewardVideoAd> {

    /**
     * Supplies the display metrics for the slot size, the context for the native loader and the
     * host that shows the video.
     */
    public Activity activity;
    public String logTag = "";
    /**
     * The package prefix under which TTAdSdk and AdSlot$Builder are looked up. With an empty
     * value, both built class names start with a dot.
     */
    public String sdkPackage = "";
    /**
     * Sent with every reporter call and checked in isTaskYes, together with the bean's channel
     * number, app id and ad id.
     */
    public String placementKey = "";
    public AdBean adBean;
    public AdCallback adListener;

    // 穿山甲的 sdk 中代码位置 id 是存在 AdSlot 中的
    public AdSlot adSlot;

    /**
     * Non-null once init gets past the loader step. exec reports 105 while it is null.
     */
    public TTAdNative adNative;

    public PangleRewardVideoAd() {
    }

    /**
     * adBean may be null here, and exec reports that case. init and the SDK callbacks read the
     * bean without a check, so a bean must be set before init.
     */
    public PangleRewardVideoAd(Activity activity
            , String logTag
            , String appKey
            , String sdkPackage
            , String placementKey
            , AdBean adBean
            , AdCallback adListener) {
        super();
        this.activity = activity;
        this.logTag = logTag;
        this.sdkPackage = sdkPackage;
        this.placementKey = placementKey;
        this.adBean = adBean;
        this.adListener = adListener;
        this.prepare();
    }

    @Override
    public PangleRewardVideoAd init() {
        // The setup runs once, and later calls keep the first loader and slot.
        if (adNative == null) {
            try {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                String className = String.format("%s.%s", sdkPackage, "TTAdSdk");
                Method method = getStaticMethod(className, "getAdManager");
                // getAdManager is static and is invoked with a null receiver. The manager then
                // creates a loader bound to this activity.
                TTAdManager adManager = (TTAdManager) method.invoke(null);
                adNative = adManager.createAdNative(activity);

                Constructor<?> constructor = getInstanceConstructor(String.format("%s.%s", sdkPackage, "AdSlot$Builder"));
                // The builder is created through its no-argument constructor and then used as an
                // AdSlot.Builder.
                Object instance = constructor.newInstance();
                // The slot uses orientation 1 and an express size of full width by half height: a
                // 1080 by 2340 screen gives 1080 by 1170 pixels. The slot also holds the code id
                // that the loader will request.
                adSlot = ((AdSlot.Builder) instance)
                        .setCodeId(adBean.getThirdAdsId())
                        .setOrientation(1)
                        .setExpressViewAcceptedSize(dm.widthPixels, dm.heightPixels / 2)
                        .build();
            } catch (ClassNotFoundException e) {
                prepare();
                // Each failure branch reports 106 with the false flag and differs only in the
                // message. The method still returns this, so if the failure came before the loader
                // was created, exec later reports 105.
                reporter.setError(adBean.getChannelNumber()
                        , placementKey
                        , adBean.getThirdAppId()
                        , adBean.getThirdAdsId()
                        , 106
                        , AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber()
                                , 106, "No channel package at present " + e.getMessage()
                        )
                        , false);
            } catch (NoSuchMethodException e) {
                prepare();
                reporter.setError(adBean.getChannelNumber()
                        , placementKey
                        , adBean.getThirdAppId()
                        , adBean.getThirdAdsId()
                        , 106
                        , AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber()
                                , 106, "Channel interface error " + e.getMessage()
                        )
                        , false);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                prepare();
                reporter.setError(adBean.getChannelNumber()
                        , placementKey
                        , adBean.getThirdAppId()
                        , adBean.getThirdAdsId()
                        , 106
                        , AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber()
                                , 106, "unknown error " + e.getMessage()
                        )
                        , false);
            }
        }
        return this;
    }

    @Override
    public PangleRewardVideoAd exec() {
        // A null bean or an empty ad id ends the request here. When the field is null, a new empty
        // AdBean supplies the report values, and this local name shadows the field only inside
        // this branch.
        if (adBean == null || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            prepare();
            AdBean adBean = this.adBean != null ? this.adBean : new AdBean();
            reporter.setError(adBean.getChannelNumber()
                    , placementKey
                    , adBean.getThirdAppId()
                    , adBean.getThirdAdsId()
                    , 107
                    , AdErrorFactory.error(adBean.getChannelName()
                            , adBean.getChannelNumber()
                            , 107
                            , "adId empty error")
                    , true);
            AdLog.error(logTag, new AdException(107, "adId empty error"));
        } else {
            if (adNative != null) {
                if (adListener != null) {
                    // onRequest is sent before the load call, ahead of any SDK callback for it.
                    adListener.onRequest(adBean);
                }
                // The load uses the slot built in init.
                adNative.loadRewardVideoAd(adSlot, rewardListener);
            } else {
                prepare();
                reporter.setError(adBean.getChannelNumber()
                        , placementKey
                        , adBean.getThirdAppId()
                        , adBean.getThirdAdsId()
                        , 105
                        , AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null")
                        , false);
                AdLog.error(logTag, new AdException(105, "ad api object null"));
            }
        }
        return this;
    }

    @Override
    public PangleRewardVideoAd show() {
        // No-op, because onRewardVideoCached shows the video.
        return this;
    }

    public final void prepare() {

    }

    /**
     * Shared by every load of this object. Only the cached callback that carries an ad object
     * drives the display; the load callback and the no-argument cached callback only log.
     */
    public final TTAdNative.RewardVideoAdListener rewardListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String msg) {
            // Pangle's own code and message go to the error factory, while the reporter always
            // gets 107.
            reporter.setError(adBean.getChannelNumber()
                    , placementKey
                    , adBean.getThirdAppId()
                    , adBean.getThirdAdsId()
                    , 107
                    , AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(), code, msg)
                    , true);
            AdLog.error(logTag, new AdException(107, String.format("onError: on ad error, %d, %s", code, msg)));
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            AdLog.debug(logTag, "onRewardVideoAdLoad");
        }

        @Override
        public void onRewardVideoCached() {
            AdLog.debug(logTag, "onRewardVideoCached");
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            AdLog.debug(logTag, "onRewardVideoCached");
            if (ttRewardVideoAd != null) {
                // The interaction listener is set before the show call below, so events from that
                // show reach it.
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        AdLog.debug(logTag, "onAdShow");
                        if (adListener != null) {
                            adListener.onShow(adBean);
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdLog.debug(logTag, "onAdVideoBarClick");
                        if (adListener != null) {
                            adListener.onClick(adBean);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        AdLog.debug(logTag, "onAdClose");
                        if (adListener != null) {
                            adListener.onClose(adBean);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLog.debug(logTag, "onVideoComplete");
                        if (adListener != null) {
                            adListener.onComplete(adBean);
                        }
                    }

                    @Override
                    public void onVideoError() {
                        AdLog.debug(logTag, "onVideoError");
                        // Playback errors use 123 for both the reporter and the factory, while the
                        // log records an AdException with 107.
                        reporter.setError(adBean.getChannelNumber()
                                , placementKey
                                , adBean.getThirdAppId()
                                , adBean.getThirdAdsId()
                                , 123
                                , AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber()
                                        , 123, "sdk video error")
                                , true);
                        AdLog.error(logTag, new AdException(107, String.format("onError: on ad error, %d, %s", 123, "sdk video error")));
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        AdLog.debug(logTag, "onRewardVerify");
                        // Rewards are passed on only when the SDK has verified them. The amount,
                        // name and error details are dropped.
                        if (rewardVerify && adListener != null) {
                            adListener.onReward(adBean);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        // The close that follows a skip reaches listeners through onAdClose.
                        AdLog.debug(logTag, "onSkippedVideo");
                    }
                });

                // Showing happens only while the reporter still accepts this task. onLoaded is
                // sent after the show call, so listeners may see onShow first.
                if (reporter.isTaskYes(adBean.getChannelNumber(), placementKey, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    ttRewardVideoAd.showRewardVideoAd(activity);
                    if (adListener != null) {
                        adListener.onLoaded(adBean);
                    }
                }
            }
        }
    };
}
