/*
 * Reward-video events an adapter passes to the app, each carrying the AdBean of the channel that
 * raised it.
 */
package com.fn.sdk.library;

/**
 * The app's callback for a reward video.
 */
public interface AdCallback {
    void onRequest(AdBean adBean);

    void onLoaded(AdBean adBean);

    void onCached(AdBean adBean);

    void onShow(AdBean adBean);

    void onExpose(AdBean adBean);

    void onClick(AdBean adBean);

    void onClose(AdBean adBean);

    void onComplete(AdBean adBean);

    void onReward(AdBean adBean);
}
