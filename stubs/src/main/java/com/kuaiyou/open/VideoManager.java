// Stand-in for the Kuaiyou (AdView) ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.kuaiyou.open;

import android.app.Activity;

import com.fn.sdk.stubs.StubAd;
import com.kuaiyou.open.interfaces.AdViewVideoListener;

public class VideoManager {
    private volatile String posId;
    private volatile AdViewVideoListener listener;
    private volatile boolean ready;

    VideoManager() {
    }

    public void loadVideoAd(Activity activity, String appId, String posId) {
        this.posId = posId;
        if (!StubAd.fills(posId)) {
            StubAd.fire(() -> listener, l -> l.onFailedReceivedVideo(StubAd.NO_FILL));
            return;
        }
        StubAd.post(() -> ready = true);
        StubAd.fire(() -> listener, l -> {
            l.onReceivedVideo();
            l.onVideoReady();
        });
    }

    public void setVideoListener(AdViewVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void playVideo(Activity activity) {
        if (!ready) {
            StubAd.fire(() -> listener, l -> l.onPlayedError(StubAd.NOT_READY));
            return;
        }
        ready = false;
        StubAd.fullScreen(activity, "Kuaiyou reward video " + posId,
                StubAd.cb(() -> listener, AdViewVideoListener::onVideoClosed));
        // Start, finish and reward are posted together right after the overlay appears, unlike
        // Kuaiyou, which sends them as the video plays.
        StubAd.fire(() -> listener, l -> {
            l.onVideoStartPlayed();
            l.onVideoFinished();
            l.onRewarded("reward");
        });
    }
}
