// Stand-in for the AnyThink (TopOn) ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.fn.sdk.stubs.StubAd;

public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdListener listener;
    private volatile boolean ready;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        // Fill depends only on StubAd.fills for the placement id, with no network request, unlike
        // the real SDK, which fetches the splash from its servers.
        if (!StubAd.fills(placementId)) {
            StubAd.fire(() -> listener, l -> l.onNoAdError(
                    new AdError(String.valueOf(StubAd.NO_FILL_CODE), StubAd.NO_FILL)));
            return;
        }
        StubAd.post(() -> ready = true);
        StubAd.fire(() -> listener, ATSplashAdListener::onAdLoaded);
    }

    public void show(Activity activity, ViewGroup container) {
        if (!ready) {
            StubAd.fire(() -> listener, l -> l.onNoAdError(
                    new AdError(String.valueOf(StubAd.SHOW_ERROR_CODE), StubAd.NOT_READY)));
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo();
        StubAd.splash(container, "AnyThink splash " + placementId,
                StubAd.cb(() -> listener, l -> l.onAdShow(info)),
                StubAd.cb(() -> listener, l -> l.onAdClick(info)),
                StubAd.cb(() -> listener, l -> l.onAdDismiss(info, null)));
    }
}
