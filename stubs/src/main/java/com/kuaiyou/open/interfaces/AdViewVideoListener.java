// Stand-in for the Kuaiyou (AdView) ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.kuaiyou.open.interfaces;

public interface AdViewVideoListener {
    void onReceivedVideo();

    void onVideoReady();

    void onVideoStartPlayed();

    void onVideoClosed();

    void onVideoFinished();

    void onVideoClicked();

    void onFailedReceivedVideo(String error);

    void onPlayedError(String error);

    void onRewarded(String reward);
}
