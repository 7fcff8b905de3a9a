/*
 * Loads and shows one interstitial ad from the Sigmob WindAd SDK for a given AdBean. Failures go
 * to the inherited reporter, and ad events go to an InterstitialAdCallback. The caller runs init,
 * which builds the SDK request and ad object under channelPackage, then exec, which attaches
 * adListener and starts loading. Display is driven by the listener: a load success shows the ad at
 * once, and closing it starts loading the next one. show does no work and only keeps the chained
 * call style.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

    public class InterstitialAdTask extends AdTask<InterstitialAdTask> {
        /**
         * All fields are public and are read by adListener when each event arrives, so values
         * changed after construction are what the callbacks see.
         */
        public String tag = "";
        public String channelPackage = "";
        public String slotId = "";
        public Activity activity;
        public AdBean adBean;
        public WindInterstitialAd interstitialAd;
        public InterstitialAdCallback callback;

        public InterstitialAdTask() {
        }

        /**
         * Stores the arguments for init and exec. No SDK object is created here, so init must run
         * before exec.
         */
        public InterstitialAdTask(Activity activity, String tag, String requestId, String channelPackage, String slotId, AdBean adBean, InterstitialAdCallback callback) {
            this.activity = activity;
            this.tag = tag;
            this.channelPackage = channelPackage;
            this.slotId = slotId;
            this.adBean = adBean;
            this.callback = callback;
        }

        @Override
        public InterstitialAdTask init() {
            // The channel SDK classes are created by reflection so a missing package is reported as an error
            try {
                // The null check makes init idempotent: a second call reuses the existing ad
                // object instead of building a new one.
                if (interstitialAd == null) {
                    // Class names are built by prefixing channelPackage, e.g. "com.sigmob.windad"
                    // gives "com.sigmob.windad.interstitial.WindInterstitialAdRequest". The
                    // request takes the third-party ad id plus nulls for its String and Map
                    // arguments.
                    Object adRequest = getInstanceConstructor(String.format("%s.%s", channelPackage, "interstitial.WindInterstitialAdRequest"), String.class, String.class, Map.class).newInstance(adBean.getThirdAdsId(), null, null);
                    // The ad constructor is looked up with the request's runtime class as its
                    // second parameter type, so it must accept exactly the class just created.
                    interstitialAd = (WindInterstitialAd) getInstanceConstructor(String.format("%s.%s", channelPackage, "interstitial.WindInterstitialAd"),
                            Activity.class, adRequest.getClass()).newInstance(activity, adRequest);
                }
            } catch (NoSuchMethodException e) {
                // Each reflection failure is reported as code 106 with the final flag false and
                // then swallowed. interstitialAd stays null, so a later exec reports 105 instead
                // of loading.
                reporter.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "Channel interface error " + e.getMessage()), false);
            } catch (ClassNotFoundException e) {
                reporter.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "No channel package at present " + e.getMessage()), false);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "unknown error " + e.getMessage()), false);
            }
            return this;
        }

        @Override
        public InterstitialAdTask exec() {
            // The empty ad id is checked before the ad object, so a task whose init also failed
            // reports 107 here rather than 105.
            if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
                reporter.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 107, AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                107, "adId empty error"), true);
                AdLog.error(tag, new AdException(107, "adId empty error"));
                return this;
            }
            if (interstitialAd != null) {
                // The listener is attached before loadAd so events from this request reach
                // adListener, and onRequest fires before the request starts.
                interstitialAd.setWindInterstitialAdListener(adListener);
                if (callback != null) {
                    callback.onRequest(adBean);
                }
                interstitialAd.loadAd();
            } else {
                reporter.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 105, AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                105, "ad api object null"), false);
                AdLog.error(tag, new AdException(105, "ad api object null"));
            }
            return this;
        }

        /**
         * Created together with the task instance, so its callbacks read adBean, callback and
         * interstitialAd as they are when each event arrives.
         */
        public final WindInterstitialAdListener adListener = new WindInterstitialAdListener() {

            @Override
            public void onInterstitialAdClicked(String s) {
                AdLog.debug(tag, "onInterstitialAdClicked");
                if (callback != null) {
                    callback.onClick(adBean);
                }
            }

            @Override
            public void onInterstitialAdClosed(String s) {
                // Loading again on close prepares the next ad. Because a load success shows the ad
                // when reporter.isTaskYes holds, this can lead straight to another display.
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
                AdLog.debug(tag, "onInterstitialAdClosed");
                if (callback != null) {
                    callback.onClose(adBean);
                }
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError error, String s) {
                AdLog.debug(tag, "onInterstitialAdLoadError");
                // Reported with outer code 107 and the final flag true; the SDK's own error code
                // and message go into the AdErrorFactory error.
                reporter.setError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 107, AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                error.getErrorCode(), error.getMessage()), true);
                AdLog.error(tag, new AdException(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s",
                        error.getErrorCode(), error.getMessage())));
            }

            @Override
            public void onInterstitialAdLoadSuccess(String s) {
                AdLog.debug(tag, "onInterstitialAdLoadSuccess");
                // Nothing happens on success unless reporter.isTaskYes holds for this channel,
                // slot, app id and ad id. onCached fires before the ad is shown, and show passes
                // no options.
                if (reporter.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    if (callback != null) {
                        callback.onCached(adBean);
                    }
                    if (interstitialAd != null && interstitialAd.isReady()) {
                        interstitialAd.show(activity, null);
                    }
                }
            }

            @Override
            public void onInterstitialAdPlayEnd(String s) {
                // Play end, play error and both preload events are only logged and never reach the
                // callback.
                AdLog.debug(tag, "onInterstitialAdPlayEnd");
            }

            @Override
            public void onInterstitialAdPlayError(WindAdError error, String s) {
                AdLog.debug(tag, "onInterstitialAdPlayError");
            }

            @Override
            public void onInterstitialAdPlayStart(String s) {
                // onExposure fires on play start rather than when show is called.
                AdLog.debug(tag, "onInterstitialAdPlayStart");
                if (callback != null) {
                    callback.onExposure(adBean);
                }
            }

            @Override
            public void onInterstitialAdPreLoadFail(String s) {
                AdLog.debug(tag, "onInterstitialAdPreLoadFail");
            }

            @Override
            public void onInterstitialAdPreLoadSuccess(String s) {
                AdLog.debug(tag, "onInterstitialAdPreLoadSuccess");
            }
        };

        /**
         * Returns without action, because showing happens in onInterstitialAdLoadSuccess.
         */
        @Override
        public InterstitialAdTask show() {
            return this;
        }
    }
