// Stand-in for the OneWay ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package mobi.oneway.export.Ad;

import android.app.Activity;

import com.fn.sdk.stubs.StubAd;

import java.util.UUID;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWRewardedAd {
    private final String placementId;
    private final OWRewardedAdListener listener;
    private volatile boolean ready;

    public OWRewardedAd(Activity activity, String placementId, OWRewardedAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        if (!StubAd.fills(placementId)) {
            StubAd.fire(() -> listener, l -> l.onSdkError(OnewaySdkError.LOAD_ERROR, StubAd.NO_FILL));
            return;
        }
        StubAd.post(() -> ready = true);
        StubAd.fire(() -> listener, OWRewardedAdListener::onAdReady);
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            StubAd.fire(() -> listener, l -> l.onSdkError(OnewaySdkError.SHOW_ERROR, StubAd.NOT_READY));
            return;
        }
        ready = false;
        String id = placementId;
        StubAd.fullScreen(activity, "OneWay reward video " + id,
                StubAd.cb(() -> listener, l -> l.onAdClose(id, OnewayAdCloseType.COMPLETED)));
        // The finish always reports COMPLETED with a random UUID here, while OneWay reports how
        // the ad really ended.
        StubAd.fire(() -> listener, l -> {
            l.onAdShow(id);
            l.onAdFinish(id, OnewayAdCloseType.COMPLETED, UUID.randomUUID().toString());
        });
    }
}
