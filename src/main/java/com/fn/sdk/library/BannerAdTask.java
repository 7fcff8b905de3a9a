/*
 * Loads one banner ad through a `UnifiedBannerView` that is built by reflection, and places it in
 * a container supplied by the caller. `init` must run before `exec`: `init` builds the view once
 * from `channelPackage`, and `exec` checks the ad id and starts `loadAD`. The anonymous
 * `adListener` then handles the SDK callbacks. It reports failures to the inherited `reporter`,
 * attaches the view only when `reporter.isTaskYes` accepts the result, and forwards exposure,
 * click and close to the `ChannelAdListener`. The volatile flags `received`, `exposed` and
 * `errorReported` keep repeated SDK callbacks from being handled more than once.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class BannerAdTask extends AdTask<BannerAdTask> {

    public String logTag = "";
    public String channelPackage = "";
    public String requestId = "";

    /**
     * Set on the first successful receive and cleared by each `exec`, so each load can attach the
     * banner at most once.
     */
    public volatile boolean received = false;
    /**
     * Never reset, so only the first exposure over the task's whole lifetime reaches the listener.
     */
    public volatile boolean exposed = false;

    public Activity activity;
    public AdBean channelInfo;
    public ViewGroup container;
    public UnifiedBannerView bannerView;
    public ChannelAdListener listener;
    /**
     * Never reset, so only the first `onNoAD` for this task is reported, even across several
     * `exec` calls.
     */
    public volatile boolean errorReported = false;

    public BannerAdTask() {
    }

    /**
     * `apiUrl` is accepted but not stored.
     */
    public BannerAdTask(Activity activity, String logTag, String apiUrl,
                        String channelPackage,
                        ViewGroup container,
                        String requestId,
                        AdBean channelInfo,
                        ChannelAdListener listener
    ) {
        this.logTag = logTag;
        this.channelPackage = channelPackage;
        this.activity = activity;
        this.container = container;
        this.requestId = requestId;
        this.channelInfo = channelInfo;
        this.listener = listener;
    }

    /**
     * Built when the field is initialised and handed to the banner constructor in `init`, so all
     * SDK callbacks for this banner arrive here.
     */
    public final UnifiedBannerADListener adListener = new UnifiedBannerADListener() {
        @Override
        public void onNoAD(AdError adError) {
            if(!errorReported) {
                errorReported = true;
                // Reports code 107 and folds in the SDK's own error code and message through
                // `AdErrorFactory`. The final flag is true here and for the empty-id case in
                // `exec`, but false for the container and setup failures.
                reporter.setError(
                        channelInfo.getChannelNumber(),
                        requestId,
                        channelInfo.getThirdAppId(),
                        channelInfo.getThirdAdsId(),
                        107,
                        AdErrorFactory.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(),
                                adError.getErrorCode(), adError.getErrorMsg()),
                        true
                );
                AdLog.error(logTag, new AdException(107,
                        String.format("onNoAD: on ad error, %d, %s", adError.getErrorCode(), adError.getErrorMsg())));
            }
        }

        @Override
        public void onADReceive() {
            // Without a container the banner cannot be shown, so this reports 109. `received`
            // stays false and the listener gets no `onReceive`.
            if(container == null) {
                reporter.setError(
                        channelInfo.getChannelNumber(),
                        requestId,
                        channelInfo.getThirdAppId(),
                        channelInfo.getThirdAdsId(),
                        109,
                        AdErrorFactory.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(),
                                109, "ad show view container error"),
                        false
                );
            } else if(!received){
                AdLog.debug(logTag, "onADReceive");
                // Set before the `isTaskYes` check, so a receive the reporter rejects is not
                // retried until `exec` clears the flag again.
                received = true;
                if(reporter.isTaskYes(
                        channelInfo.getChannelNumber(),
                        requestId,
                        channelInfo.getThirdAppId(),
                        channelInfo.getThirdAdsId()
                )) {
                    // Clears the container first so that this banner is the only child shown in
                    // it.
                    container.removeAllViews();
                    container.addView(bannerView, layoutParamsOf(activity));
                    if(listener != null) {
                        listener.onReceive(channelInfo);
                    }
                }
            }
        }

        @Override
        public void onADExposure() {
            if(!exposed) {
                exposed = true;
                AdLog.debug(logTag, "onADExposure");
                if(listener != null) {
                    listener.onExposure(channelInfo);
                }
            }
        }

        @Override
        public void onADClosed() {
            AdLog.debug(logTag, "onADClosed");
            if(listener != null) {
                listener.onClosed(channelInfo);
            }
        }

        @Override
        public void onADClicked() {
            AdLog.debug(logTag, "onADClicked");
            if(listener != null) {
                listener.onClicked(channelInfo);
            }
        }

        @Override
        public void onADLeftApplication() {
            AdLog.debug(logTag, "onADLeftApplication");
        }

        @Override
        public void onADOpenOverlay() {
            AdLog.debug(logTag, "onADOpenOverlay");
        }

        @Override
        public void onADCloseOverlay() {
            AdLog.debug(logTag, "onADCloseOverlay");
        }
    };


    /**
     * The width is copied from the root view's layout params, so the container must be attached to
     * a root that has params. The height comes from the screen width: on a display 1080 px wide,
     * 1080 / 6.4 = 168.75, which rounds to 169.
     */
    public final FrameLayout.LayoutParams layoutParamsOf(Activity context) {
        Point point = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(point);
        int width =
                container.getRootView().getLayoutParams().width;
        // banner height is the screen width divided by 6.4
        int height = Math.round(point.x / 6.4f);
        return new FrameLayout.LayoutParams(
                width,
                height
        );
    }

    /**
     * Looks up a constructor taking (`Activity`, `String`, `UnifiedBannerADListener`) on
     * `channelPackage` plus ".banner2.UnifiedBannerView", and calls it with the third-party ad id
     * and `adListener`. The view is built only when `bannerView` is null, so repeated `init` calls
     * reuse the first view. Each failure is reported as 106 with its own message, and leaves
     * `bannerView` null, which makes `exec` report 105.
     */
    @Override
    public BannerAdTask init() {
        try {
            if(bannerView == null) {
                Constructor<?> constructor = getInstanceConstructor(
                        String.format("%s.%s", channelPackage, "banner2.UnifiedBannerView"),
                        Activity.class, String.class, UnifiedBannerADListener.class
                );
                bannerView = (UnifiedBannerView) constructor
                        .newInstance(activity, channelInfo.getThirdAdsId(), adListener);
            }
        } catch (ClassNotFoundException e) {
            // The class named from `channelPackage` could not be found.
            reporter.setError(
                    channelInfo.getChannelNumber(),
                    this.requestId,
                    channelInfo.getThirdAppId(),
                    channelInfo.getThirdAdsId(),
                    106,
                    AdErrorFactory.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(),
                            106, "No channel package at present " + e.getMessage()),
                    false
            );
            AdLog.error(logTag, new AdException(106,
                    "No channel package at present " + e.getMessage()));
        } catch (NoSuchMethodException e) {
            // The class exists, but it has no constructor with the expected parameter types.
            reporter.setError(
                    channelInfo.getChannelNumber(),
                    this.requestId,
                    channelInfo.getThirdAppId(),
                    channelInfo.getThirdAdsId(),
                    106,
                    AdErrorFactory.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(),
                            106, "Channel interface error " + e.getMessage()),
                    false
            );
            AdLog.error(logTag, new AdException(106,
                    "Channel interface error " + e.getMessage()));
        } catch (IllegalAccessException | InvocationTargetException e) {
            reporter.setError(
                    channelInfo.getChannelNumber(),
                    this.requestId,
                    channelInfo.getThirdAppId(),
                    channelInfo.getThirdAdsId(),
                    106,
                    AdErrorFactory.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(),
                            106, "unknown error " + e.getMessage()),
                    false
            );
            AdLog.error(logTag, new AdException(106,
                    "unknown error " + e.getMessage()));
        } catch (InstantiationException e) {
            // The class could not be instantiated; the reported text says "api init error", while
            // the logged text says "class init error".
            reporter.setError(
                    channelInfo.getChannelNumber(),
                    this.requestId,
                    channelInfo.getThirdAppId(),
                    channelInfo.getThirdAdsId(),
                    106,
                    AdErrorFactory.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(),
                            106, "api init error " + e.getMessage()),
                    false
            );
            AdLog.error(logTag, new AdException(106,
                    "class init error " + e.getMessage()));
        }
        return this;
    }

    /**
     * Does nothing, because the banner is shown from `onADReceive` once it loads.
     */
    @Override
    public BannerAdTask show() {
        return this;
    }

    /**
     * Takes one of three paths: an empty ad id reports 107, a built view starts a load, and a
     * missing view reports 105.
     */
    @Override
    public BannerAdTask exec() {
        if(TextUtils.isEmpty(channelInfo.getThirdAdsId())) {
            reporter.setError(
                    channelInfo.getChannelNumber(),
                    requestId,
                    channelInfo.getThirdAppId(),
                    channelInfo.getThirdAdsId(),
                    107,
                    AdErrorFactory.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(),
                            107, "adId empty error"),
                    true
            );
            AdLog.error(logTag, new AdException(107, "adId empty error"));
        } else if(bannerView != null) {
            // Clears the flag so that the `onADReceive` from this new load attaches the banner
            // again.
            received = false;
            if (listener != null) {
                listener.onRequest(channelInfo);
            }
            bannerView.loadAD();
        } else {
            // Reached when `init` was never called or failed, leaving no view to load.
            reporter.setError(
                    channelInfo.getChannelNumber(),
                    requestId,
                    channelInfo.getThirdAppId(),
                    channelInfo.getThirdAdsId(),
                    105,
                    AdErrorFactory.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(),
                            105, "ad api object null"),
                    false
            );
            AdLog.error(logTag, new AdException(105, "ad adpi object null"));
        }
        return this;
    }
}
