// Stand-in for the AnyThink (TopOn) ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
