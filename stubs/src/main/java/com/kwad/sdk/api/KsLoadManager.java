// Stand-in for the Kuaishou (KS) ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.kwad.sdk.api;

import com.fn.sdk.stubs.StubAd;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {
    KsLoadManager() {
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        String id = String.valueOf(scene.posId());
        if (!StubAd.fills(id)) {
            StubAd.fire(() -> listener, l -> l.onError(StubAd.NO_FILL_CODE, StubAd.NO_FILL));
            return;
        }
        StubAd.fire(() -> listener, l -> {
            l.onRequestResult(1);
            l.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd(id)));
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }
}
