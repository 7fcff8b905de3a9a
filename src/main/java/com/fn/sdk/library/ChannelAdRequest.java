/*
 * Turns one AdBean of a strategy run into a running channel adapter. run() takes the slot from the
 * strategy's request id, picks an adapter by the key "action/channelName", and hands it the app's
 * listener as that action's callback type. Every error and timeout goes to the shared AdReporter
 * under the four-part key of channel number, slot, third app id and ads id, the same key the
 * adapter uses, so they count against the same channel. run() blocks its calling thread for the
 * bean's timeout.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Requests one channel of a strategy run: creates the adapter for the action and the channel's
 * name, hands it the reporter, then init() and exec(). With a timeOut above 0 it then waits that
 * long and counts the channel as timed out if it has neither failed nor been accepted.
 */
public class ChannelAdRequest {
    public static final String TAG = "com.fn.sdk.library.request";
    public ParallelStrategy strategy;
    public String adAction;
    public Activity context;
    public ViewGroup view;
    public AdBean bean;
    public AdReporter reporter;
    public StrategyListener listener;

    public ChannelAdRequest(ParallelStrategy strategy, String adAction, Activity context, ViewGroup view, AdBean bean, AdReporter reporter, StrategyListener listener) {
        this.strategy = strategy;
        this.adAction = adAction;
        this.context = context;
        this.view = view;
        this.bean = bean;
        this.reporter = reporter;
        this.listener = listener;
    }

    public void run() {
        // The request id serves as the slot in every reporter key and is also passed to each
        // adapter, so all channels of one run share it.
        String slot = strategy.strategyParam.getRequestId();
        AdTask<?> task = create(slot);
        // An unknown action/channel pair is recorded as error 106 under the channel's key, so it
        // counts in getErrorLen; no adapter starts and no timeout wait follows.
        if (task == null) {
            reporter.setError(bean.getChannelNumber(), slot, bean.getThirdAppId(), bean.getThirdAdsId(), 106,
                    ErrorInfo.error(bean.getChannelName(), bean.getChannelNumber(), 106, "No channel at present " + adAction + "/" + bean.getChannelName()), false);
            return;
        }
        // The reporter must be set before init() and exec(), since the adapter reports its results
        // and asks isTaskYes through it.
        task.setReporter(reporter).init().exec();
        // A timeout of 0 or less skips the wait, so this channel is never counted as timed out
        // here.
        if (bean.getTimeOut() > 0) {
            try {
                Thread.sleep(bean.getTimeOut());
            } catch (InterruptedException e) {
                // An interrupted wait ends without marking a timeout.
                return;
            }
            // setTimeOut ignores a channel that has already failed or been accepted; e.g. with
            // timeOut 900 an adapter that won within 900 ms is not counted.
            reporter.setTimeOut(bean.getChannelNumber(), slot, bean.getThirdAppId(), bean.getThirdAdsId());
        }
    }

    private AdTask<?> create(String slot) {
        String appId = bean.getThirdAppId();
        String adsId = bean.getThirdAdsId();
        // e.g. adAction "reward" and channel name "pangle" give "reward/pangle", which builds a
        // PangleRewardVideoAd.
        switch (adAction + "/" + bean.getChannelName()) {
            case "reward/sig":
                return new RewardVideoAdTask(context, TAG, slot, "com.sigmob.windad", slot, bean, as(AdCallback.class));
            case "reward/anythink":
                return new AnythinkRewardVideo(context, TAG, appId, adsId, slot, bean, as(AdCallback.class));
            case "reward/ks":
                return new KsRewardVideo(context, TAG, appId, "com.kwad.sdk", slot, bean, as(AdCallback.class));
            case "reward/kuaiyou":
                return new KuaiyouVideoAd(context, TAG, appId, "com.kuaiyou.open", slot, bean, as(AdCallback.class));
            case "reward/oneway":
                return new OnewayRewardedAdapter(context, TAG, appId, "mobi.oneway.export", slot, bean, as(AdCallback.class));
            case "reward/pangle":
                return new PangleRewardVideoAd(context, TAG, appId, "com.bytedance.sdk.openadsdk", slot, bean, as(AdCallback.class));
            case "interstitial/sig":
                return new InterstitialAdTask(context, TAG, slot, "com.sigmob.windad", slot, bean, as(InterstitialAdCallback.class));
            case "interstitial/alibaba":
                return new AlibabaInterstitialAdapter(context, TAG, appId, "com.alibaba.sdk.android.cloudcode", slot, bean, as(InterstitialAdCallback.class));
            case "splash/anythink":
                return new AnythinkSplash(context, TAG, appId, adsId, view, slot, bean, as(AdRequestCallback.class));
            case "splash/oneway":
                return new OnewaySplashAdapter(context, TAG, appId, "mobi.oneway.export", view, slot, bean, as(AdRequestCallback.class));
            case "banner/gdt":
                // Both gdt adapters get the server base URL from ApiUrls where other adapters get
                // the third app id; the native one also gets the ad count from StrategyParam.
                return new BannerAdTask(context, TAG, ApiUrls.getApiUrl(""), "com.qq.e.ads", view, slot, bean, as(ChannelAdListener.class));
            case "native/gdt":
                return new NativeExpressAdTask(context, TAG, ApiUrls.getApiUrl(""), "com.qq.e.ads", slot, bean, strategy.strategyParam.getAdCount(), as(NativeAdListener.class));
            // null here makes run() record error 106.
            default:
                return null;
        }
    }

    // the app's listener as the action's callback type, or null when it is not one
    private <C> C as(Class<C> type) {
        return type.isInstance(listener) ? type.cast(listener) : null;
    }
}
