// Stand-in for the Sigmob ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.sigmob.windad.interstitial;

import android.app.Activity;

import com.fn.sdk.stubs.StubAd;
import com.sigmob.windad.WindAdError;

import java.util.Map;

public class WindInterstitialAd {
    private final String id;
    private volatile WindInterstitialAdListener listener;
    private volatile boolean ready;

    public WindInterstitialAd(Activity activity, WindInterstitialAdRequest request) {
        this.id = request.getPlacementId();
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (!StubAd.fills(id)) {
            StubAd.fire(() -> listener, l -> l.onInterstitialAdLoadError(
                    new WindAdError(StubAd.NO_FILL_CODE, StubAd.NO_FILL), id));
            return;
        }
        StubAd.post(() -> ready = true);
        StubAd.fire(() -> listener, l -> {
            l.onInterstitialAdPreLoadSuccess(id);
            l.onInterstitialAdLoadSuccess(id);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, Map<String, String> options) {
        if (!ready) {
            StubAd.fire(() -> listener, l -> l.onInterstitialAdPlayError(
                    new WindAdError(StubAd.SHOW_ERROR_CODE, StubAd.NOT_READY), id));
            return;
        }
        ready = false;
        StubAd.fullScreen(activity, "Sigmob interstitial " + id,
                StubAd.cb(() -> listener, l -> l.onInterstitialAdClosed(id)));
        // Play start and end fire together as soon as the overlay is added, while Sigmob sends
        // them as the ad plays.
        StubAd.fire(() -> listener, l -> {
            l.onInterstitialAdPlayStart(id);
            l.onInterstitialAdPlayEnd(id);
        });
    }
}
