package com.fn.sdk.config;

/**
 * The SDK's configuration: null until the app initialises the SDK with its app id.
 */
public class FnConfig {
    private static volatile FnConfig config;
    private final String appId;

    private FnConfig(String appId) {
        this.appId = appId;
    }

    public static FnConfig init(String appId) {
        config = new FnConfig(appId);
        return config;
    }

    public static FnConfig config() {
        return config;
    }

    public boolean getIsInitializeSkd() {
        return appId != null && !appId.isEmpty();
    }

    public String getAppId() {
        return appId;
    }
}
