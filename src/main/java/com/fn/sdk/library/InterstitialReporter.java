/*
 * Sends interstitial ad events (request, exposure, click, error) to the ad server as signed POSTs,
 * and fetches the interstitial setup for a placement. Each report method builds a string map and
 * signs it with SignUtil.getSignParam. It then posts the map to an ApiUrls endpoint with no
 * callback, so the caller never sees the result. report maps an event constant to the matching
 * method. request is the only call that passes a callback, so only it hands a server response
 * back.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.util.Log;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.interstitial.InterstitialRequestResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 插屏的上报工具
 */
public class InterstitialReporter {

    /**
     * These are the event codes for report. They differ from RewardReporter's codes, where 3 means
     * reward and 4 means click, so the two sets cannot be swapped.
     */
    public final static int REPORT_EXPOSURE = 0x1;

    public final static int REPORT_ERROR = 0x2;

    public final static int REPORT_CLICK = 0x3;

    public final static int REPORT_REQUEST = 0x4;

    //广告展现上报
    public static void reportSuccess(AdBean adBean) {
        String url = ApiUrls.getApiUrl("/interstitial/success");
        Map<String, String> params;
        // A null bean still sends a report, signed over an empty map.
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
        String url = ApiUrls.getApiUrl("/interstitial/click");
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
     * Only code is turned into text, so 107 becomes "107". The order id and message go in as
     * given.
     */
    public static void reportError(String orderId, int code, String message) {
        String url = ApiUrls.getApiUrl("/interstitial/error");
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("order_id", orderId);
        params.put("err_info", message);
        HttpClient.post(url, SignUtil.getSignParam(params), null);
    }

    public static void reportRequest(AdBean adBean) {
        String url = ApiUrls.getApiUrl("/interstitial/request");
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
        // Constants other than these four send nothing. reportEvent must be non-null for any
        // matched case.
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
            case REPORT_CLICK:
                reportClick(reportEvent.getAdBean());
                break;
        }
    }

    public static void request(Context context, String posId, ResponseCallback<InterstitialRequestResponse> onRequestDataListener) {
        // With no config, or with SDK initialization not finished, no network call is made. The
        // listener, if set, gets onError with "-1" and 102, and the method returns.
        if (FnConfig.config() == null || !FnConfig.config().getIsInitializeSkd()) {
            Log.e("init error", "sdk 未正常初始化");
            if (onRequestDataListener != null) {
                onRequestDataListener.onError("-1", 102, "sdk 未正常初始化");
            }
            return;
        }
        String appId = FnConfig.config().getAppId();
        String url = ApiUrls.getApiUrl("/interstitial/encode");
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ads_id", posId);
        // The listener goes to HttpClient, so the server's answer for this app id and placement
        // arrives there.
        HttpClient.post(url, SignUtil.getSignParam(params), onRequestDataListener);
    }
}
