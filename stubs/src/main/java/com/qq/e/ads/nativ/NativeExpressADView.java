// Stand-in for the Tencent GDT ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.fn.sdk.stubs.StubAd;

public class NativeExpressADView extends FrameLayout {
    NativeExpressADView(Context context, String text, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        StubAd.adFrame(this, text,
                StubAd.cb(() -> listener, l -> l.onADExposure(this)),
                StubAd.cb(() -> listener, l -> l.onADClicked(this)));
    }
}
