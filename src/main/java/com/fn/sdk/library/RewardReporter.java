/*
 * Sends rewarded video events (request, exposure, reward, click, error) to the ad server as signed
 * POSTs, and fetches the rewarded video setup for a placement. Each report method turns a bean or
 * an error into a string map and signs it with SignUtil.getSignParam. It then posts the map to an
 * ApiUrls endpoint without a callback. report maps event constants to these methods. request alone
 * passes the caller's callback to HttpClient, so only it gets a response back.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.util.Log;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.reward.RewardRequestResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 激励视频的上报工具
 */
public class RewardReporter {

    //广告展现
    public final static int REPORT_EXPOSURE = 0x1;
    //广告错误
    public final static int REPORT_ERROR = 0x2;
    //广告奖励
    public final static int REPORT_REWARD = 0x3;
    //广告点击
    public final static int REPORT_CLICK = 0x4;

    //广告请求
    public final static int REPORT_REQUEST = 0x5;

    //广告展现上报
    public static void reportSuccess(AdBean adBean) {
        String url = ApiUrls.getApiUrl("/reward/success");
        Map<String, String> params;
        // With a null bean the report is still sent, signed over an empty map. Otherwise the
        // bean's own parameters plus order_id are sent.
        if (adBean == null) {
            params = new HashMap<>();
        } else {
            params = adBean.getMapParams();
            params.put("order_id", adBean.getOrderId());
        }
        HttpClient.post(url, SignUtil.getSignParam(params), null);
    }

    //广告奖励上报
    public static void reportReward(AdBean adBean) {
        // Logs the bean's string form before sending, and a null bean logs as "null".
        DebugLogger.debug("reportReward", String.valueOf(adBean));
        String url = ApiUrls.getApiUrl("/reward/send");
        Map<String, String> params;
        if (adBean == null) {
            params = new HashMap<>();
        } else {
            params = adBean.getMapParams();
            params.put("order_id", adBean.getOrderId());
        }
        HttpClient.post(url, SignUtil.getSignParam(params), null);
    }

    /**
     * 广告点击上报
     * @param adBean adBean
     */
    public static void reportClick(AdBean adBean) {
        // Logs under the reportReward tag too, so click and request entries share that tag with
        // reward entries in the debug log.
        DebugLogger.debug("reportReward", String.valueOf(adBean));
        String url = ApiUrls.getApiUrl("/reward/click");
        Map<String, String> params;
        if (adBean == null) {
            params = new HashMap<>();
        } else {
            params = adBean.getMapParams();
            params.put("order_id", adBean.getOrderId());
        }
        HttpClient.post(url, SignUtil.getSignParam(params), null);
    }

    /**
     * Only code is turned into text; the order id and message go in as given.
     */
    public static void reportError(String orderId, int code, String message) {
        String url = ApiUrls.getApiUrl("/reward/error");
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("order_id", orderId);
        params.put("err_info", message);
        HttpClient.post(url, SignUtil.getSignParam(params), null);
    }

    public static void reportRequest(AdBean adBean) {
        DebugLogger.debug("reportReward", String.valueOf(adBean));
        String url = ApiUrls.getApiUrl("/reward/request");
        Map<String, String> params;
        if (adBean == null) {
            params = new HashMap<>();
        } else {
            params = adBean.getMapParams();
            params.put("order_id", adBean.getOrderId());
        }
        HttpClient.post(url, SignUtil.getSignParam(params), null);
    }

    public static void report(int event, ReportEvent reportEvent) {
        // Here event 3 means reward and 4 means click, unlike InterstitialReporter. Constants
        // outside 1 to 5 send nothing, and reportEvent must be non-null for any matched case.
        switch (event) {
            case REPORT_ERROR:
                reportError(reportEvent.getOrderId(), reportEvent.getCode(), reportEvent.getMessage());
                break;
            case REPORT_REQUEST:
                reportRequest(reportEvent.getAdBean());
                break;
            case REPORT_EXPOSURE:
                reportSuccess(reportEvent.getAdBean());
                break;
            case REPORT_REWARD:
                reportReward(reportEvent.getAdBean());
                break;
            case REPORT_CLICK:
                reportClick(reportEvent.getAdBean());
                break;
        }
    }

    public static void request(Context context, String posId, ResponseCallback<RewardRequestResponse> onRequestDataListener) {
        // With no config, or with SDK initialization not finished, the listener, if set, gets
        // onError with "-1" and 102, and no request is made.
        if (FnConfig.config() == null || !FnConfig.config().getIsInitializeSkd()) {
            Log.e("init error", "sdk 未正常初始化");
            if (onRequestDataListener != null) {
                onRequestDataListener.onError("-1", 102, "sdk 未正常初始化");
            }
            return;
        }
        String appId = FnConfig.config().getAppId();
        String url = ApiUrls.getApiUrl("/reward/encode");
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ads_id", posId);
        // Posts app_id and ads_id to the encode endpoint. The signed map and the listener go to
        // HttpClient, which delivers the response.
        HttpClient.post(url, SignUtil.getSignParam(params), onRequestDataListener);
    }
}
