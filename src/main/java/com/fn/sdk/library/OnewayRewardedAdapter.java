/*
 * Loads a Oneway rewarded video for one AdBean and shows it as soon as it is ready, passing
 * lifecycle events to an AdCallback. init() builds the OWRewardedAd by reflection with the ads id
 * and rewardedListener. exec() checks the id, fires onRequest and calls loadAd(), and onAdReady
 * shows the ad once the reporter approves. Failures reach reporter.setError: 106 when construction
 * fails, 105 when exec() finds no ad object, and 107 for an empty id or an SDK error. init() must
 * run before exec(), and the ads id must be set before init(), because it is passed at
 * construction.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OnewayRewardedAdapter extends AdTask<OnewayRewardedAdapter> {
    public Activity activity;
    public String logTag = "";
    public String channelPackage = "";
    public String adTypeName = "";
    public AdBean adInfo;
    public AdCallback callback;

    public OWRewardedAd rewardedAd;

    public OnewayRewardedAdapter() {
    }

    public OnewayRewardedAdapter(Activity activity, String logTag, String config, String pkg, String typeName, AdBean adInfo, AdCallback callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.channelPackage = pkg;
        this.adTypeName = typeName;
        this.adInfo = adInfo;
        this.callback = callback;
        // resetState has an empty body, so this and every later call to it change nothing.
        resetState();
    }

    public final void resetState() {
    }

    @Override
    public OnewayRewardedAdapter exec() {
        // Unlike the other two adapters, a null adInfo is tolerated here and falls into the
        // empty-id branch.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getThirdAdsId())) {
            if (rewardedAd != null) {
                if (callback != null) {
                    callback.onRequest(adInfo);
                }
                rewardedAd.loadAd();
            } else {
                // Reached when exec() runs without a successful init(); this is reported as 105.
                resetState();
                reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 105, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 105, "ad api object null"), true);
                Logger.error(logTag, new AdException(105, "ad api object null"));
            }
        } else {
            resetState();
            // When adInfo is null, a new empty AdBean supplies the fields passed to the reporter,
            // so no NullPointerException occurs.
            AdBean adInfo = this.adInfo != null ? this.adInfo : new AdBean();
            reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 107, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 107, "adId empty error"), true);
            Logger.error(logTag, new AdException(107, "adId empty error"));
        }
        return this;
    }

    @Override
    public OnewayRewardedAdapter show() {
        return this;
    }

    @Override
    public OnewayRewardedAdapter init() {
        if (rewardedAd == null) {
            try {
                // Resolves the (Activity, String, OWRewardedAdListener) constructor of
                // channelPackage plus "Ad.OWRewardedAd", e.g. "com.x" gives
                // "com.x.Ad.OWRewardedAd"; adInfo's id is read once here, and later init() calls
                // skip construction while rewardedAd is non-null.
                Constructor<?> constructor = getInstanceConstructor(String.format("%s.%s", channelPackage, "Ad.OWRewardedAd"), Activity.class, String.class, OWRewardedAdListener.class);
                rewardedAd = (OWRewardedAd) constructor.newInstance(activity, adInfo.getThirdAdsId(), rewardedListener);
            } catch (ClassNotFoundException e) {
                // Each reflection failure is logged and reported as 106, leaving rewardedAd null,
                // so a following exec() reports 105.
                resetState();
                reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 106, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                Logger.error(logTag, new AdException(106, "No channel package at present " + e.getMessage()));
            } catch (NoSuchMethodException e) {
                resetState();
                reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 106, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                Logger.error(logTag, new AdException(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                resetState();
                reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 106, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                Logger.error(logTag, new AdException(106, "unknown error " + e.getMessage()));
            }
        }
        return this;
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * init() passes it to the ad constructor.
     */
    public final OWRewardedAdListener rewardedListener = new OWRewardedAdListener() {
        @Override
        public void onAdReady() {
            // A loaded ad is announced and shown only if reporter.isTaskYes accepts this channel
            // and slot.
            if (reporter.isTaskYes(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId())) {
                if (callback != null) {
                    callback.onLoaded(adInfo);
                }
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.show(activity);
                } else {
                    // If the ad is not ready after onAdReady, the attempt is reported as an error
                    // rather than shown.
                    reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 107, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 110, "onVideoReady: video ad no ready, try again"), true);
                }
            }
        }

        @Override
        public void onAdShow(String s) {
            Logger.debug(logTag, "onAdShow");
            if (callback != null) {
                callback.onShow(adInfo);
            }
        }

        @Override
        public void onAdClick(String s) {
            Logger.debug(logTag, "onAdClick");
            if (callback != null) {
                callback.onClick(adInfo);
            }
        }

        @Override
        public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
            Logger.debug(logTag, "onAdClose");
            if (callback != null) {
                callback.onClose(adInfo);
            }
        }

        @Override
        public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {
            Logger.debug(logTag, "onAdFinish");
            // Only a COMPLETED close type triggers onReward; every other type triggers onComplete,
            // so each finish sends exactly one of the two.
            if (onewayAdCloseType == OnewayAdCloseType.COMPLETED) {
                if (callback != null) {
                    callback.onReward(adInfo);
                }
            } else {
                if (callback != null) {
                    callback.onComplete(adInfo);
                }
            }
        }

        @Override
        public void onSdkError(OnewaySdkError onewaySdkError, String message) {
            // Only the SDK message is reported, under code 107; the OnewaySdkError value itself is
            // not passed on.
            reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 107, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 107, message), true);
            Logger.error(logTag, new AdException(107, String.format("onSdkError: on ad error, %d, %s", 107, message)));
        }
    };
}
