/*
 * Drives a splash ad through the AdTask lifecycle. init() creates an ATSplashAd by reflection,
 * passing in splashListener. exec() checks the ad id and calls loadAd(). The listener shows the ad
 * in the stored container when loading succeeds and forwards click and close events to the
 * AdRequestCallback. Setup, empty-id and no-ad failures are sent to the inherited reporter and
 * logged.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;

import java.lang.reflect.InvocationTargetException;

/**
 * 开屏
 */
public class AnythinkSplash extends AdTask<AnythinkSplash> {

    public String tag = "";
    public String slotId = "";
    public ATSplashAd splashAd;
    public Activity activity;
    public AdRequestCallback callback;
    public AdBean config;
    public ViewGroup view;

    @Override
    public AnythinkSplash init() {
        if (splashAd == null) {
            try {
                // The class name is built as "com.anythink.splashad.api.ATSplashAd" and resolved
                // at run time. Its three-argument constructor receives the listener directly, so
                // no separate setAdListener call is needed. If lookup or construction fails,
                // splashAd stays null and exec() later reports 105.
                splashAd = (ATSplashAd) getInstanceConstructor(String.format("%s.%s", "com.anythink.splashad", "api.ATSplashAd"), Context.class, String.class, ATSplashAdListener.class)
                        .newInstance(activity, config.getThirdAdsId(), splashListener);
            } catch (NoSuchMethodException e) {
                reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                        106, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                AdLog.error(tag, new AdException(106, "No channel package at present " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                        106, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                AdLog.error(tag, new AdException(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                        106, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                AdLog.error(tag, new AdException(106, "unknown error " + e.getMessage()));
            }
        }
        return this;
    }

    @Override
    public AnythinkSplash exec() {
        // Unlike the rewarded-video tasks, config is dereferenced without a null check, so a null
        // config throws NullPointerException here.
        if (TextUtils.isEmpty(config.getThirdAdsId())) {
            reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                    107, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 107, "adId empty error"), true);
            AdLog.error(tag, new AdException(107, "adId empty error"));
        } else {
            if (splashAd != null) {
                if (callback != null) {
                    callback.onRequest(config);
                }
                // onRequest is called before loadAd(), so the caller always sees the request
                // before onLoaded or an error.
                splashAd.loadAd();
            } else {
                reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                        105, AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), 105, "ad api object null"), false);
                AdLog.error(tag, new AdException(105, "ad api object null"));
            }
        }
        return this;
    }

    @Override
    public AnythinkSplash show() {
        return this;
    }

    /**
     * Declared final and initialized before the constructor body runs, so init() always passes a
     * non-null listener to the SDK constructor.
     */
    public final ATSplashAdListener splashListener = new ATSplashAdListener() {

        @Override
        public void onAdLoaded() {
            AdLog.debug(tag, "onSplashAdSuccessLoad");
            // The ad is shown only when the reporter's isTaskYes check passes. Otherwise the
            // loaded ad is neither shown nor reported to the callback.
            if (reporter.isTaskYes(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId())) {
                if (callback != null) {
                    callback.onLoaded(config);
                }
                if (splashAd != null) {
                    // Shows into the ViewGroup passed to the constructor. splashAd is rechecked
                    // here because this callback runs after init(), and init() may have left it
                    // null.
                    splashAd.show(activity, view);
                }
            }
        }

        @Override
        public void onNoAdError(AdError adError) {
            // The SDK's own code and description are wrapped in the report under the outer code
            // 107. getCode() must parse as an int, or Integer.parseInt throws.
            reporter.setError(config.getChannelNumber(), slotId, config.getThirdAppId(), config.getThirdAdsId(),
                    107,
                    AdErrorFactory.error(config.getChannelName(), config.getChannelNumber(), Integer.parseInt(adError.getCode()), adError.getDesc()), true);
            AdLog.error(tag, new AdException(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", Integer.parseInt(adError.getCode()), adError.getDesc())));
        }

        @Override
        public void onAdShow(ATAdInfo atAdInfo) {
            // Only logged: this task sends no exposure callback on show.
            AdLog.debug(tag, "onSplashAdSuccessPresent");
        }

        @Override
        public void onAdClick(ATAdInfo atAdInfo) {
            AdLog.debug(tag, "onSplashAdClicked");
            if (callback != null) {
                callback.onClick(config);
            }
        }

        @Override
        public void onAdDismiss(ATAdInfo atAdInfo, IATSplashEyeAd iatSplashEyeAd) {
            AdLog.debug(tag, "onSplashClosed");
            if (callback != null) {
                callback.onClose(config);
            }
        }
    };

    /**
     * The splash container must be given here, because onAdLoaded uses it as the show target.
     * appId and adsId are not stored, and the ids come from config.
     */
    public AnythinkSplash(Activity activity, String tag, String appId, String adsId, ViewGroup viewContainer, String slotId, AdBean config, AdRequestCallback callback) {
        this.tag = tag;
        this.activity = activity;
        this.view = viewContainer;
        this.slotId = slotId;
        this.config = config;
        this.callback = callback;
    }

}
