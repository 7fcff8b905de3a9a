package com.fn.sdk.library;

/**
 * The parameters of one strategy run: its request id, and how many ads a native request asks for.
 */
public class StrategyParam {
    private final String requestId;
    private int adCount = 1;

    public StrategyParam(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getAdCount() {
        return adCount;
    }

    public StrategyParam setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }
}
