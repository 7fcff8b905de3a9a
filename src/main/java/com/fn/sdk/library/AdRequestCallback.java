package com.fn.sdk.library;

/**
 * The app's callback for a splash.
 */
public interface AdRequestCallback {
    void onRequest(AdBean adBean);

    void onLoaded(AdBean adBean);

    void onExposure(AdBean adBean);

    void onClick(AdBean adBean);

    void onClose(AdBean adBean);
}
