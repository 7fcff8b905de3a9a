// Stand-in for the AnyThink (TopOn) ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.fn.sdk.stubs.StubAd;

public class ATRewardVideoAd {
    private final String placementId;
    private volatile ATRewardVideoExListener listener;
    private volatile boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Fill depends only on StubAd.fills for the placement id, with no network request, unlike
        // the real SDK, which fetches the ad from its servers.
        if (!StubAd.fills(placementId)) {
            StubAd.fire(() -> listener, l -> l.onRewardedVideoAdFailed(
                    new AdError(String.valueOf(StubAd.NO_FILL_CODE), StubAd.NO_FILL)));
            return;
        }
        StubAd.post(() -> ready = true);
        StubAd.fire(() -> listener, ATRewardVideoExListener::onRewardedVideoAdLoaded);
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, String scenario) {
        ATAdInfo info = new ATAdInfo();
        if (!ready) {
            StubAd.fire(() -> listener, l -> l.onRewardedVideoAdPlayFailed(
                    new AdError(String.valueOf(StubAd.SHOW_ERROR_CODE), StubAd.NOT_READY), info));
            return;
        }
        ready = false;
        StubAd.fullScreen(activity, "AnyThink reward video " + placementId,
                StubAd.cb(() -> listener, l -> l.onRewardedVideoAdClosed(info)));
        StubAd.fire(() -> listener, l -> {
            l.onRewardedVideoAdPlayStart(info);
            l.onRewardedVideoAdPlayEnd(info);
            l.onReward(info);
        });
    }
}
