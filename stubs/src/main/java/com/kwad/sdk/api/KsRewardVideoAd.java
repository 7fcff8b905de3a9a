// Stand-in for the Kuaishou (KS) ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.kwad.sdk.api;

import android.app.Activity;

import com.fn.sdk.stubs.StubAd;

public class KsRewardVideoAd {
    private final String posId;
    private volatile RewardAdInteractionListener listener;
    private volatile boolean enabled = true;

    KsRewardVideoAd(String posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return enabled;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The play config is ignored in this stub, and the reward comes at once rather than after
     * playback as in Kuaishou.
     */
    public void showRewardVideoAd(Activity activity, Object playConfig) {
        if (!enabled) {
            StubAd.fire(() -> listener, l -> l.onVideoPlayError(StubAd.SHOW_ERROR_CODE, 0));
            return;
        }
        enabled = false;
        StubAd.fullScreen(activity, "Kuaishou reward video " + posId,
                StubAd.cb(() -> listener, RewardAdInteractionListener::onPageDismiss));
        StubAd.fire(() -> listener, l -> {
            l.onVideoPlayStart();
            l.onVideoPlayEnd();
            l.onRewardVerify();
        });
    }

    public interface RewardAdInteractionListener {
        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onRewardVerify();

        void onAdClicked();
    }
}
