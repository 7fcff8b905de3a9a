package com.fn.sdk.library;

/**
 * The SDK server's addresses. The base URL is the system property {@value #PROPERTY}.
 */
public class ApiUrls {
    public static final String PROPERTY = "fn.sdk.api.url";
    public static final String DEFAULT_URL = "http://localhost:8080";

    public static String getApiUrl(String path) {
        return System.getProperty(PROPERTY, DEFAULT_URL) + path;
    }
}
