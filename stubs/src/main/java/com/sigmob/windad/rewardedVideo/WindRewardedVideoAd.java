// Stand-in for the Sigmob ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.fn.sdk.stubs.StubAd;
import com.sigmob.windad.WindAdError;

import java.util.Map;

public class WindRewardedVideoAd {
    private final String id;
    private volatile WindRewardedVideoAdListener listener;
    private volatile boolean ready;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.id = request.getPlacementId();
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (!StubAd.fills(id)) {
            StubAd.fire(() -> listener, l -> l.onVideoAdLoadError(
                    new WindAdError(StubAd.NO_FILL_CODE, StubAd.NO_FILL), id));
            return;
        }
        StubAd.post(() -> ready = true);
        StubAd.fire(() -> listener, l -> {
            l.onVideoAdPreLoadSuccess(id);
            l.onVideoAdLoadSuccess(id);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, Map<String, String> options) {
        if (!ready) {
            StubAd.fire(() -> listener, l -> l.onVideoAdPlayError(
                    new WindAdError(StubAd.SHOW_ERROR_CODE, StubAd.NOT_READY), id));
            return;
        }
        ready = false;
        // The close always reports a completed reward here, whereas Sigmob's reward info tells
        // whether the video was watched through.
        StubAd.fullScreen(activity, "Sigmob reward video " + id,
                StubAd.cb(() -> listener, l -> l.onVideoAdClosed(new WindRewardInfo(true), id)));
        StubAd.fire(() -> listener, l -> {
            l.onVideoAdPlayStart(id);
            l.onVideoAdPlayEnd(id);
        });
    }
}
