package com.fn.sdk.httpapi.databean.interstitial;

import com.google.gson.annotations.SerializedName;

/**
 * The server's reply to an interstitial's encode request: the order id later reports carry.
 */
public class InterstitialRequestResponse {
    @SerializedName("order_id")
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
