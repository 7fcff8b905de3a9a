package com.fn.sdk.library;

/**
 * The app's callback for an interstitial.
 */
public interface InterstitialAdCallback {
    void onRequest(AdBean adBean);

    void onCached(AdBean adBean);

    void onExposure(AdBean adBean);

    void onClick(AdBean adBean);

    void onClose(AdBean adBean);
}
