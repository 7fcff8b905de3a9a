// Stand-in for the Kuaiyou (AdView) ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.kuaiyou.open;

public class AdManager {
    private AdManager() {
    }

    public static VideoManager createVideoAd() {
        return new VideoManager();
    }
}
