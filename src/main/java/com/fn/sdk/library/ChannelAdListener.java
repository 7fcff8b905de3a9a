/*
 * Receives per-AdBean ad lifecycle events, and redeclares ChannelErrorListener's error and timeout
 * callbacks with channel, code and message.
 */
package com.fn.sdk.library;

public interface ChannelAdListener extends ChannelErrorListener {

    void onRequest(AdBean adBean);

    void onReceive(AdBean adBean);

    void onExposure(AdBean adBean);

    void onClosed(AdBean adBean);

    void onClicked(AdBean adBean);

    @Override
    void onError(String channel, int code, String message);

    @Override
    void onTimeOut(String channel, int code, String message);
}
