// Stand-in for the AnyThink (TopOn) ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.anythink.core.api;

public class ATAdInfo {
    public ATAdInfo() {
    }

    @Override
    public String toString() {
        return "ATAdInfo(stand-in)";
    }
}
