package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * A Pangle ad that keeps the adapter's interaction listener and shows nothing, so that a test can
 * call the listener as the SDK does.
 */
public class CapturedRewardVideoAd extends TTRewardVideoAd {
    public RewardAdInteractionListener listener;

    public CapturedRewardVideoAd() {
        super("5001");
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
    }
}
