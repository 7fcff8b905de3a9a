package com.fn.sdk.library;

/**
 * One channel's error: its name, number, code and message. toString is the text the strategy
 * collects.
 */
public class ErrorInfo {
    public String channelName;
    public String channelNumber;
    public int code;
    public String message;

    public static ErrorInfo error(String channelName, String channelNumber, int code, String message) {
        ErrorInfo info = new ErrorInfo();
        info.channelName = channelName;
        info.channelNumber = channelNumber;
        info.code = code;
        info.message = message;
        return info;
    }

    @Override
    public String toString() {
        return String.format("[%s-%s] %d: %s", channelName, channelNumber, code, message);
    }
}
