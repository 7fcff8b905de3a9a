package com.fn.sdk.library;

/**
 * The app's listener of a strategy run. It also implements the callback type of the run's action.
 */
public interface StrategyListener {
    void onError(String requestId, int code, String message);
}
