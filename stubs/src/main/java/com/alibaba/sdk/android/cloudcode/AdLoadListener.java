// Stand-in for the Alibaba Cloud Code ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.alibaba.sdk.android.cloudcode;

public interface AdLoadListener {
    void loadSuccess();

    void loadFail(String code, String message);
}
