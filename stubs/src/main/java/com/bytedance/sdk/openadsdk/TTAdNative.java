// Stand-in for the Pangle (ByteDance) ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.bytedance.sdk.openadsdk;

import com.fn.sdk.stubs.StubAd;

public class TTAdNative {
    TTAdNative() {
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        String id = slot.codeId();
        if (!StubAd.fills(id)) {
            StubAd.fire(() -> listener, l -> l.onError(StubAd.NO_FILL_CODE, StubAd.NO_FILL));
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd(id);
        StubAd.fire(() -> listener, l -> {
            l.onRewardVideoAdLoad(ad);
            l.onRewardVideoCached();
            l.onRewardVideoCached(ad);
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
