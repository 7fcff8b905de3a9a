// Stand-in for the Alibaba Cloud Code ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.alibaba.sdk.android.cloudcode;

import android.app.Activity;
import android.content.Context;

import com.fn.sdk.stubs.StubAd;

public class InterstitialAdLoader {
    private final Context context;
    private volatile AdSlot slot;
    private volatile AdLoadListener loadListener;
    private volatile AdInteractListener interactListener;
    private volatile boolean ready;

    public InterstitialAdLoader(Context context) {
        this.context = context;
    }

    public void setAdSlot(AdSlot slot) {
        this.slot = slot;
    }

    public void setAdLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setAdInteractListener(AdInteractListener listener) {
        this.interactListener = listener;
    }

    public void loadAd() {
        // Fill depends only on StubAd.fills for the slot id, with no network request, unlike the
        // real SDK, which fetches the ad from its servers.
        if (slot == null || !StubAd.fills(slot.slotId())) {
            StubAd.fire(() -> loadListener, l -> l.loadFail(String.valueOf(StubAd.NO_FILL_CODE), StubAd.NO_FILL));
            return;
        }
        StubAd.post(() -> ready = true);
        StubAd.fire(() -> loadListener, AdLoadListener::loadSuccess);
    }

    public boolean isReadyToShow() {
        return ready;
    }

    public void show() {
        if (!ready || !(context instanceof Activity)) {
            return;
        }
        ready = false;
        StubAd.fullScreen((Activity) context, "Alibaba interstitial " + slot.slotId(),
                StubAd.cb(() -> interactListener, AdInteractListener::onClosed));
        StubAd.fire(() -> interactListener, AdInteractListener::onShowed);
    }

    public interface AdInteractListener {
        void onAction(int action, int value);

        void onShowed();

        void onClicked();

        void onClosed();
    }
}
