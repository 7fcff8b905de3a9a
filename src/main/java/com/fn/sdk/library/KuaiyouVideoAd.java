/*
 * Loads and plays a video ad through a third-party video SDK and passes its lifecycle on to an
 * AdCallback and the inherited reporter. init gets the SDK's VideoManager by reflection. exec
 * checks the ad id and starts the load on the UI thread. The shared videoListener then receives
 * the SDK callbacks. show does nothing, because playback starts inside onVideoReady, and only
 * while the reporter still accepts the task. Setup and load failures go to the reporter instead of
 * being thrown, so calling exec without a successful init reports 105.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.kuaiyou.open.VideoManager;
import com.kuaiyou.open.interfaces.AdViewVideoListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 快友视频广告渠道
 */
public class KuaiyouVideoAd extends AdTask<KuaiyouVideoAd> {

    /**
     * This activity is used to post the load onto the UI thread and to play the video, so it must
     * be non-null before exec.
     */
    public Activity activity;
    public String logTag = "";
    /**
     * This key is passed with every reporter call, along with the bean's channel number, app id
     * and ad id.
     */
    public String channelKey = "";

    public AdBean adBean;

    /**
     * Stays null until init succeeds. exec and onVideoReady check it before use.
     */
    public VideoManager videoManager = null;
    public AdCallback adListener;

    public KuaiyouVideoAd() {
    }

    /**
     * adBean must be non-null, because exec, init's catch blocks and every callback read it
     * without a check.
     */
    public KuaiyouVideoAd(Activity activity
            , String logTag
            , String key
            , String packageName
            , String channelKey
            , AdBean adBean
            , AdCallback adListener) {
        super();
        this.activity = activity;
        this.logTag = logTag;
        this.channelKey = channelKey;
        this.adBean = adBean;
        this.adListener = adListener;
    }

    @Override
    public KuaiyouVideoAd init() {
        // Repeated init calls reuse the first manager. After a failure the field stays null, so a
        // later init tries the lookup again.
        if (videoManager == null) {
            try {
                // The factory class is resolved by name at run time, so a missing class ends in
                // the ClassNotFoundException branch below.
                String className = String.format("%s.%s", "com.kuaiyou.open", "AdManager");
                Method method = getStaticMethod(className, "createVideoAd");
                // The static method takes no arguments and is invoked with a null receiver. Its
                // result is cast to VideoManager.
                videoManager = (VideoManager) method.invoke(null);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                // All three failure branches report 106 with the false flag and differ only in the
                // message text. The method still returns this.
                reporter.setError(adBean.getChannelNumber()
                        , channelKey
                        , adBean.getThirdAppId()
                        , adBean.getThirdAdsId()
                        , 106
                        , AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber()
                                , 106, "Channel interface error " + e.getMessage()
                        )
                        , false);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                reporter.setError(adBean.getChannelNumber()
                        , channelKey
                        , adBean.getThirdAppId()
                        , adBean.getThirdAdsId()
                        , 106
                        , AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber()
                                , 106, "No channel package at present " + e.getMessage()
                        )
                        , false);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                reporter.setError(adBean.getChannelNumber()
                        , channelKey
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
    public KuaiyouVideoAd exec() {
        // A null or empty third-party ad id stops the request before the SDK is touched, and is
        // reported as 107 with the true flag.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.setError(adBean.getChannelNumber()
                    , channelKey, adBean.getThirdAppId()
                    , adBean.getThirdAdsId()
                    , 107
                    , AdErrorFactory.error(adBean.getChannelName()
                            , adBean.getChannelNumber()
                            , 107
                            , "adId empty error"),
                    true);
            AdLog.error(logTag, new AdException(107, "adId empty error"));
        } else if (videoManager != null) {
            if (adListener != null) {
                // onRequest fires on the calling thread before the load is posted, so it comes
                // ahead of any callback from this load.
                adListener.onRequest(adBean);
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The load and the listener setup run together on the UI thread, and the
                    // listener is attached in the same runnable right after the load call.
                    videoManager.loadVideoAd(activity, adBean.getThirdAppId(), adBean.getThirdAdsId());
                    videoManager.setVideoListener(videoListener);
                }
            });
        } else {
            // Reached when init failed or was never called.
            reporter.setError(adBean.getChannelNumber()
                    , channelKey, adBean.getThirdAppId(), adBean.getThirdAdsId()
                    , 105
                    , AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null")
                    , false);
        }
        return this;
    }

    @Override
    public KuaiyouVideoAd show() {
        // No-op, because onVideoReady drives showing, not the caller.
        return this;
    }

    /**
     * Created with the instance and shared by every load of this object. Each callback logs its
     * name and passes the bean on to adListener when one is set.
     */
    public final AdViewVideoListener videoListener = new AdViewVideoListener() {

        @Override
        public void onReceivedVideo() {
            AdLog.debug(logTag, "onReceivedVideo");
            if (adListener != null) {
                adListener.onCached(adBean);
            }
        }

        @Override
        public void onVideoReady() {
            AdLog.debug(logTag, "onVideoReady");
            // The ad is announced and played only while the reporter still accepts this
            // channel, key, app id and ad id. Otherwise a ready video is silently dropped.
            if (reporter.isTaskYes(adBean.getChannelNumber(), channelKey, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (adListener != null) {
                    adListener.onLoaded(adBean);
                }
                // If the SDK reports ready but isReady is false, the reporter gets 107 while the
                // error factory gets 110.
                if (videoManager != null && videoManager.isReady()) {
                    videoManager.playVideo(activity);
                } else {
                    reporter.setError(adBean.getChannelNumber()
                            , channelKey
                            , adBean.getThirdAppId()
                            , adBean.getThirdAdsId()
                            , 107
                            , AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(), 110, "onVideoReady: video ad no ready, try again")
                            , true);
                }
            }
        }

        @Override
        public void onVideoStartPlayed() {
            AdLog.debug(logTag, "onVideoStartPlayed");
            if (adListener != null) {
                // Exposure is signalled when playback starts, not when the ad loads.
                adListener.onExpose(adBean);
            }
        }

        @Override
        public void onVideoClosed() {
            AdLog.debug(logTag, "onVideoClosed");
            if (adListener != null) {
                adListener.onClose(adBean);
            }
        }

        @Override
        public void onVideoFinished() {
            AdLog.debug(logTag, "onVideoFinished");
            if (adListener != null) {
                adListener.onComplete(adBean);
            }
        }

        @Override
        public void onVideoClicked() {
            AdLog.debug(logTag, "onVideoClicked");
            if (adListener != null) {
                adListener.onClick(adBean);
            }
        }

        @Override
        public void onFailedReceivedVideo(String error) {
            // Load failures and play failures both go to the reporter as 107 with the last
            // flag true, carrying the SDK's error text.
            AdLog.error(logTag, new AdException(107, "onFailedReceivedVideo : " + error));
            reporter.setError(adBean.getChannelNumber()
                    , channelKey
                    , adBean.getThirdAppId()
                    , adBean.getThirdAdsId()
                    , 107
                    , AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "onFailedReceivedVideo : " + error)
                    , true);
        }

        @Override
        public void onPlayedError(String error) {
            // The reporter code is 107, as for load failures, but the factory gets 120 so the two
            // cases can be told apart.
            AdLog.error(logTag, "onPlayedError: " + error);
            reporter.setError(adBean.getChannelNumber()
                    , channelKey
                    , adBean.getThirdAppId()
                    , adBean.getThirdAdsId()
                    , 107
                    , AdErrorFactory.error(adBean.getChannelName(), adBean.getChannelNumber(), 120
                            , "onPlayedError: " + error)
                    , true);
        }

        @Override
        public void onRewarded(String reward) {
            AdLog.debug(logTag, "onRewarded");
            if (adListener != null) {
                // The SDK's reward string is not passed on; listeners only receive the bean.
                adListener.onReward(adBean);
            }
        }
    };
}
