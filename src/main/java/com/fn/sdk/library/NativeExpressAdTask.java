/*
 * Requests native express ads through a `NativeExpressAD` built by reflection. Each returned view
 * is wrapped in an `FnFlowData` and passed to a `NativeAdListener`. `init` builds the loader with
 * muted video options, and `exec` checks the ad id, clamps the requested count and calls `loadAD`.
 * The anonymous `adListener` reports failures to the inherited `reporter` and forwards load,
 * exposure, click and close. It keeps no flags, so every SDK callback is handled each time it
 * arrives.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class NativeExpressAdTask extends AdTask<NativeExpressAdTask> {
    public String logTag = "";
    public String channelPackage = "";
    public String requestId = "";
    public NativeExpressAD nativeAd;
    public Activity activity;
    public AdBean channelInfo;
    public NativeAdListener listener;
    /**
     * Clamped by `exec` to the range 1 to 3, for example 0 becomes 1 and 5 becomes 3.
     */
    public int adCount = 1;

    /**
     * `apiUrl` is accepted but not stored.
     */
    public NativeExpressAdTask(
            Activity activity, String logTag, String apiUrl,
            String channelPackage,
            String requestId,
            AdBean channelInfo,
            int adCount,
            NativeAdListener listener
    ) {
        this.activity = activity;
        this.logTag = logTag;
        this.channelPackage = channelPackage;
        this.requestId = requestId;
        this.channelInfo = channelInfo;
        this.adCount = adCount;
        this.listener = listener;
    }


    public final NativeExpressAD.NativeExpressADListener adListener =
            new NativeExpressAD.NativeExpressADListener() {
                // There is no once-only guard, so each `onNoAD` call files its own 107 report with
                // the SDK's code and message.
                @Override
                public void onNoAD(AdError adError) {
                    reporter.setError(
                            channelInfo.getChannelNumber(),
                            requestId,
                            channelInfo.getThirdAppId(),
                            channelInfo.getThirdAdsId(),
                            107,
                            AdErrorFactory.error(channelInfo.getChannelName(), channelInfo.getChannelNumber(), adError.getErrorCode(), adError.getErrorMsg()),
                            true
                    );
                    AdLog.error(logTag, new AdException(107,
                            String.format("onNoAD: on ad error, %d, %s", adError.getErrorCode(), adError.getErrorMsg())));
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    // Results are delivered only when the reporter accepts the task; otherwise the
                    // loaded views are dropped and the listener is not told.
                    if (reporter.isTaskYes(
                            channelInfo.getChannelNumber(),
                            requestId,
                            channelInfo.getThirdAppId(),
                            channelInfo.getThirdAdsId()
                    )) {
                        AdLog.debug(logTag, "onADLoad");
                        int count = list.size();
                        List<FnFlowData> result = new ArrayList<>();
                        // Wraps each view in its own `FnFlowData`, keeping the order the SDK
                        // returned them in.
                        for (int i = 0; i < count; i++) {
                            NativeExpressADView item = list.get(i);
                            FnFlowData flow = new FnFlowData();
                            flow.setViews(item);
                            result.add(flow);
                        }
                        if (listener != null) {
                            listener.onLoaded(result, channelInfo);
                        }
                    }
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    AdLog.debug(logTag, "onRenderSuccess");
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    AdLog.debug(logTag, "xxx onRenderFail:");
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    AdLog.debug(logTag, "onADExposure");
                    // A fresh wrapper is built around the same view, so it is a different object
                    // from the one passed to `onLoaded`; match events on the wrapped view, not on
                    // the wrapper.
                    FnFlowData flow = new FnFlowData();
                    flow.setViews(nativeExpressADView);
                    if (listener != null) {
                        listener.onExposure(flow, channelInfo);
                    }
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    AdLog.debug(logTag, "onADClicked");
                    // Clicks get a new wrapper as well, built the same way as for exposure.
                    FnFlowData flow = new FnFlowData();
                    flow.setViews(nativeExpressADView);
                    if (listener != null) {
                        listener.onClick(flow, channelInfo);
                    }
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    AdLog.debug(logTag, "onADClosed");
                    // Close events are wrapped and forwarded in the same way.
                    FnFlowData flow = new FnFlowData();
                    flow.setViews(nativeExpressADView);
                    if (listener != null) {
                        listener.onClose(flow, channelInfo);
                    }
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    AdLog.debug(logTag, "onADLeftApplication");
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                    AdLog.debug(logTag, "onADOpenOverlay");
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                    AdLog.debugLine(logTag, "onADCloseOverlay");
                }
            };

    /**
     * Has no null check, so each call builds a new loader and replaces `nativeAd`. The constructor
     * is looked up on `channelPackage` plus ".nativ.NativeExpressAD" with (`Context`, `ADSize`,
     * `String`, listener). Any failure is reported as 106 and leaves `nativeAd` as it was, which
     * is null on a first call, so `exec` then reports 105.
     */
    @Override
    public NativeExpressAdTask init() {
        try {

            Constructor<?> constructor = getInstanceConstructor(
                    String.format("%s.%s", channelPackage, "nativ.NativeExpressAD"),
                    Context.class, ADSize.class, String.class, NativeExpressAD.NativeExpressADListener.class
            );
            nativeAd = (NativeExpressAD) constructor.newInstance(
                    activity,
                    new ADSize(-1, -2),
                    channelInfo.getThirdAdsId(),
                    adListener
            );



            // Video options are set after construction, before any load: autoplay starts muted,
            // and the policy values are passed straight through to the SDK.
            nativeAd.setVideoOption(
                    new VideoOption.Builder()
                            .setAutoPlayPolicy(0)
                            .setAutoPlayMuted(true)
                            .build()
            );
            nativeAd.setVideoPlayPolicy(1);
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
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
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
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
            e.printStackTrace();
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
     * Does nothing, because loaded views go to the listener in `onADLoaded`, and the caller is
     * left to display them.
     */
    @Override
    public NativeExpressAdTask show() {
        return this;
    }

    @Override
    public NativeExpressAdTask exec() {
        // Takes one of three paths: an empty ad id reports 107, a built loader starts a request,
        // and a missing loader reports 105.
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
        } else if (nativeAd != null) {
            if(listener != null) {
                // The listener hears `onRequest` before the count is clamped and the load starts.
                listener.onRequest(channelInfo);
            }
            // These two checks keep the request between one and three ads; a count of 7, for
            // example, is loaded as 3.
            if(adCount <= 0) adCount = 1;
            if(adCount > 3) adCount = 3;
            nativeAd.loadAD(adCount);
        } else {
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
