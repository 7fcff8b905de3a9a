/*
 * Loads a Oneway splash ad for one AdBean and places it in a caller-supplied ViewGroup once ready,
 * passing events to an AdRequestCallback. init() builds OWSplashAd by reflection with the ads id
 * and splashListener. exec() checks the id, fires onRequest and calls loadSplashAd().
 * splashListener's onAdReady then shows the ad in container if reporter.isTaskYes agrees. Errors
 * reach reporter.setError as 106 for construction, 105 for a missing ad object, and 107 for an
 * empty id or an SDK error; init() must run before exec().
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

public class OnewaySplashAdapter extends AdTask<OnewaySplashAdapter> {
    public Activity activity;
    public String logTag = "";
    public String channelPackage = "";
    /**
     * Target view for showSplashAd; it is read when the ad becomes ready, not when exec() runs.
     */
    public ViewGroup container;
    public String adTypeName = "";
    public AdBean adInfo;
    public AdRequestCallback callback;

    public OWSplashAd splashAd;

    public OnewaySplashAdapter() {
    }

    public OnewaySplashAdapter(Activity activity, String logTag, String config, String pkg, ViewGroup container, String typeName, AdBean adInfo, AdRequestCallback callback) {
        this.logTag = logTag;
        this.channelPackage = pkg;
        this.activity = activity;
        this.container = container;
        this.adTypeName = typeName;
        this.adInfo = adInfo;
        this.callback = callback;
    }

    @Override
    public OnewaySplashAdapter exec() {
        // adInfo is dereferenced without a null check, so it must be set before exec().
        if (TextUtils.isEmpty(adInfo.getThirdAdsId())) {
            reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 107, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 107, "adId empty error"), true);
            Logger.error(logTag, new AdException(107, "adId empty error"));
        } else {
            if (splashAd != null) {
                if (callback != null) {
                    callback.onRequest(adInfo);
                }
                splashAd.loadSplashAd();
            } else {
                // Reached when init() failed or was never called, so splashAd is still null.
                reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 105, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 105, "ad api object null"), false);
                Logger.error(logTag, new AdException(105, "ad api object null"));
            }
        }
        return this;
    }

    @Override
    public OnewaySplashAdapter show() {
        return this;
    }

    /**
     * Built at instance creation, before init() hands it to the OWSplashAd constructor; its
     * methods read the fields at event time.
     */
    public final OWSplashAdListener splashListener = new OWSplashAdListener() {
        @Override
        public void onAdReady() {
            Logger.debug(logTag, "onAdReady");
            // The ad is announced and shown only if reporter.isTaskYes accepts this channel and
            // slot; otherwise it is loaded but never displayed.
            if (reporter.isTaskYes(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId())) {
                if (callback != null) {
                    callback.onLoaded(adInfo);
                }
                if (splashAd != null) {
                    splashAd.showSplashAd(container);
                }
            }
        }

        @Override
        public void onAdError(OnewaySdkError onewaySdkError, String message) {
            // The SDK error enum is dropped; only its message is reported, under code 107.
            reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 107, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 107, message), true);
            Logger.error(logTag, new AdException(107, String.format("onAdError: on ad error, %d, %s", 107, message)));
        }

        @Override
        public void onAdShow() {
            Logger.debug(logTag, "onAdShow");
            if (callback != null) {
                callback.onExposure(adInfo);
            }
        }

        @Override
        public void onAdClick() {
            Logger.debug(logTag, "onAdClick");
            if (callback != null) {
                callback.onClick(adInfo);
            }
        }

        // The finish event is forwarded as onClose, the only close signal this adapter sends.
        @Override
        public void onAdFinish() {
            Logger.debug(logTag, "onAdFinish");
            if (callback != null) {
                callback.onClose(adInfo);
            }
        }
    };

    @Override
    public OnewaySplashAdapter init() {
        // Construction runs once: later init() calls keep the existing splashAd, which holds the
        // ads id read now.
        if (splashAd == null) {
            try {
                // E.g. channelPackage "com.x" resolves "com.x.Ad.OWSplashAd", whose (Activity,
                // String, OWSplashAdListener) constructor gets the activity, ads id and listener.
                Constructor<?> constructor = getInstanceConstructor(String.format("%s.%s", channelPackage, "Ad.OWSplashAd"), Activity.class, String.class, OWSplashAdListener.class);
                splashAd = (OWSplashAd) constructor.newInstance(activity, adInfo.getThirdAdsId(), splashListener);
            } catch (NoSuchMethodException e) {
                reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 106, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                Logger.error(logTag, new AdException(106, "Channel interface error " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 106, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                Logger.error(logTag, new AdException(106, "No channel package at present " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 106, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                Logger.error(logTag, new AdException(106, "unknown error " + e.getMessage()));
            }
        }
        return this;
    }
}
