package com.fn.sdk.library;

import com.fn.sdk.api.flow.model.FnFlowData;

import java.util.List;

/**
 * The app's callback for native ads; each ad's view comes in a FnFlowData.
 */
public interface NativeAdListener {
    void onRequest(AdBean adBean);

    void onLoaded(List<FnFlowData> list, AdBean adBean);

    void onExposure(FnFlowData data, AdBean adBean);

    void onClick(FnFlowData data, AdBean adBean);

    void onClose(FnFlowData data, AdBean adBean);
}
