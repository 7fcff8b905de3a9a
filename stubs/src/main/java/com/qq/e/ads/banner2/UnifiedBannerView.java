// Stand-in for the Tencent GDT ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fn.sdk.stubs.StubAd;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        StubAd.adFrame(this, "GDT banner " + posId,
                StubAd.cb(() -> listener, UnifiedBannerADListener::onADExposure),
                StubAd.cb(() -> listener, UnifiedBannerADListener::onADClicked));
    }

    public void loadAD() {
        if (StubAd.fills(posId)) {
            StubAd.fire(() -> listener, UnifiedBannerADListener::onADReceive);
        } else {
            StubAd.fire(() -> listener, l -> l.onNoAD(new AdError(StubAd.NO_FILL_CODE, StubAd.NO_FILL)));
        }
    }
}
