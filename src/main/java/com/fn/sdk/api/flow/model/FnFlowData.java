package com.fn.sdk.api.flow.model;

import android.view.View;

/**
 * One native ad: the view the app puts on screen.
 */
public class FnFlowData {
    private View views;

    public View getViews() {
        return views;
    }

    public void setViews(View views) {
        this.views = views;
    }
}
