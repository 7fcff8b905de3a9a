package com.fn.sdk.httpapi.databean.reward;

import com.google.gson.annotations.SerializedName;

/**
 * The server's reply to a reward video's encode request: the order id later reports carry.
 */
public class RewardRequestResponse {
    @SerializedName("order_id")
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
