// Stand-in for the Tencent GDT ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.fn.sdk.stubs.StubAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Video options are ignored here, unlike GDT, which applies them.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD(int count) {
        if (!StubAd.fills(posId)) {
            StubAd.fire(() -> listener, l -> l.onNoAD(new AdError(StubAd.NO_FILL_CODE, StubAd.NO_FILL)));
            return;
        }
        StubAd.fire(() -> listener, l -> {
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(context, "GDT native " + posId, listener));
            }
            l.onADLoaded(views);
            // Render success is reported at once, whereas GDT reports it only after each view's
            // render call.
            for (NativeExpressADView v : views) {
                l.onRenderSuccess(v);
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
