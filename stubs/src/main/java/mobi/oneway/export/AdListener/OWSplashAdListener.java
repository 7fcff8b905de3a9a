// Stand-in for the OneWay ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewaySdkError;

public interface OWSplashAdListener {
    void onAdReady();

    void onAdError(OnewaySdkError error, String message);

    void onAdShow();

    void onAdClick();

    void onAdFinish();
}
