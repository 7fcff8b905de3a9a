/*
 * Loads an Alibaba cloudcode interstitial ad for one AdBean and shows it as soon as it loads,
 * passing lifecycle events to an InterstitialAdCallback. init() builds the loader by reflection
 * from channelPackage. exec() then sets the slot and both listeners, fires onRequest and starts
 * loadAd(). The load listener caches and shows the ad, and interactListener maps show, click and
 * close to the callback. Errors go to reporter.setError: code 106 when the loader can't be built,
 * and 107 for an empty slot id or a load failure. init() must run before exec(); while the loader
 * is null, exec() does nothing and reports nothing.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.cloudcode.AdLoadListener;
import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.AdSlotType;
import com.alibaba.sdk.android.cloudcode.InterstitialAdLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class AlibabaInterstitialAdapter extends AdTask<AlibabaInterstitialAdapter> {

    public Activity activity;
    public String logTag = "";
    public String channelPackage = "";
    public String adTypeName = "";
    public AdBean adInfo;
    public InterstitialAdCallback callback;

    public InterstitialAdLoader interstitialLoader;

    public AlibabaInterstitialAdapter() {
    }

    /**
     * Only stores arguments; no SDK object exists until init() runs.
     */
    public AlibabaInterstitialAdapter(Activity activity, String logTag, String config, String pkg, String typeName, AdBean adInfo, InterstitialAdCallback callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.channelPackage = pkg;
        this.adTypeName = typeName;
        this.adInfo = adInfo;
        this.callback = callback;
    }

    @Override
    public AlibabaInterstitialAdapter exec() {

        // An empty or null slot id is reported as error 107 before any loader call; adInfo itself
        // is dereferenced without a null check, so it must be set.
        if (TextUtils.isEmpty(adInfo.getThirdAdsId())) {
            reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 107, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 107, "adId empty error"), true);
            Logger.error(logTag, new AdException(107, "adId empty error"));
        } else {
            if (interstitialLoader != null) {
                // The slot is rebuilt from the current third ads id on every exec() call.
                interstitialLoader.setAdSlot(new AdSlot.Builder().slotId(adInfo.getThirdAdsId()).slotType(AdSlotType.INTERSTITIAL).build());
                interstitialLoader.setAdLoadListener(new AdLoadListener() {
                    @Override
                    public void loadSuccess() {
                        Logger.debug(logTag, "loadSuccess");
                        // The ad is cached and shown only if reporter.isTaskYes accepts this
                        // channel and slot; otherwise the loaded ad is left unannounced.
                        if (reporter.isTaskYes(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId())) {
                            if (callback != null) {
                                callback.onCached(adInfo);
                            }
                            // Display happens here, right after loading, which is why show() has
                            // nothing to do.
                            if (interstitialLoader.isReadyToShow()) {
                                interstitialLoader.show();
                            }
                        }
                    }

                    @Override
                    public void loadFail(String code, String message) {
                        Logger.debug(logTag, new AdException(107, String.format("loadFail: on ad error, %s, %s", code, message)));
                        // The SDK code and message are embedded in the report text, e.g. code "A"
                        // and message "B" give "code:A,msg:B".
                        reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 107, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 107, String.format("code:%s,msg:%s", code, message)), true);
                    }
                });
                // Both listeners are attached before loadAd() so they are in place when loading
                // starts; onRequest fires just before the request.
                interstitialLoader.setAdInteractListener(interactListener);
                if (callback != null) {
                    callback.onRequest(adInfo);
                }
                interstitialLoader.loadAd();
            }
        }
        return this;
    }

    @Override
    public AlibabaInterstitialAdapter show() {
        return this;
    }

    @Override
    public AlibabaInterstitialAdapter init() {
        // Construction runs once; later init() calls keep the existing loader.
        if (interstitialLoader == null) {
            try {
                // The class name is built from channelPackage, e.g. "com.x" gives
                // "com.x.InterstitialAdLoader", and its (Context) constructor receives the
                // activity.
                Constructor<?> constructor = getInstanceConstructor(String.format("%s.%s", channelPackage, "InterstitialAdLoader"), Context.class);
                interstitialLoader = (InterstitialAdLoader) constructor.newInstance(activity);
            } catch (NoSuchMethodException e) {
                reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 106, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            } catch (ClassNotFoundException e) {
                reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 106, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.setError(adInfo.getChannelNumber(), adTypeName, adInfo.getThirdAppId(), adInfo.getThirdAdsId(), 106, ErrorInfo.error(adInfo.getChannelName(), adInfo.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            }
        }
        return this;
    }

    /**
     * Created with the instance and passed to the loader in exec(); its methods read logTag,
     * callback and adInfo when each event arrives, so they see current field values.
     */
    public final InterstitialAdLoader.AdInteractListener interactListener = new InterstitialAdLoader.AdInteractListener() {
        @Override
        public void onAction(int i, int i1) {
            Logger.debug(logTag, String.format("onAction: %d, %d", i, i1));
        }

        @Override
        public void onShowed() {
            Logger.debug(logTag, "onShowed");
            if (callback != null) {
                callback.onExposure(adInfo);
            }
        }

        @Override
        public void onClicked() {
            Logger.debug(logTag, "onClicked");
            if (callback != null) {
                callback.onClick(adInfo);
            }
        }

        @Override
        public void onClosed() {
            Logger.debug(logTag, "onClosed");
            if (callback != null) {
                callback.onClose(adInfo);
            }
        }
    };

}
