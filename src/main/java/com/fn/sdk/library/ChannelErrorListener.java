package com.fn.sdk.library;

/**
 * A channel's error and timeout, each with channel, code and message.
 */
public interface ChannelErrorListener {
    void onError(String channel, int code, String message);

    void onTimeOut(String channel, int code, String message);
}
