// Stand-in for the Pangle (ByteDance) ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.fn.sdk.stubs.StubAd;

public class TTRewardVideoAd {
    private final String codeId;
    private volatile RewardAdInteractionListener listener;
    private volatile boolean shown;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            StubAd.fire(() -> listener, RewardAdInteractionListener::onVideoError);
            return;
        }
        shown = true;
        StubAd.fullScreen(activity, "Pangle reward video " + codeId,
                StubAd.cb(() -> listener, RewardAdInteractionListener::onAdClose));
        // Show, completion and a fixed reward of 1 are all posted at once in this stub, while
        // Pangle reports them as the video plays.
        StubAd.fire(() -> listener, l -> {
            l.onAdShow();
            l.onVideoComplete();
            l.onRewardVerify(true, 1, "reward", 0, "");
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode,
                            String errorMsg);

        void onSkippedVideo();
    }
}
