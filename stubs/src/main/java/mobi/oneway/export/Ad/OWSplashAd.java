// Stand-in for the OneWay ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.stubs.StubAd;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * Decides fill via StubAd.fills, sets readiness through StubAd.post after a fill, and lets one
 * show clear it, reporting events to the listener.
 */
public class OWSplashAd {
    private final String placementId;
    private final OWSplashAdListener listener;
    private volatile boolean ready;

    public OWSplashAd(Activity activity, String placementId, OWSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadSplashAd() {
        if (!StubAd.fills(placementId)) {
            StubAd.fire(() -> listener, l -> l.onAdError(OnewaySdkError.LOAD_ERROR, StubAd.NO_FILL));
            return;
        }
        StubAd.post(() -> ready = true);
        StubAd.fire(() -> listener, OWSplashAdListener::onAdReady);
    }

    public void showSplashAd(ViewGroup container) {
        if (!ready) {
            StubAd.fire(() -> listener, l -> l.onAdError(OnewaySdkError.SHOW_ERROR, StubAd.NOT_READY));
            return;
        }
        ready = false;
        StubAd.splash(container, "OneWay splash " + placementId,
                StubAd.cb(() -> listener, OWSplashAdListener::onAdShow),
                StubAd.cb(() -> listener, OWSplashAdListener::onAdClick),
                StubAd.cb(() -> listener, OWSplashAdListener::onAdFinish));
    }
}
