package com.fn.sdk.library;

import android.util.Log;

/**
 * The SDK's log, written through android.util.Log. A message may be a String or an AdException.
 */
public class AdLog {
    public static final String TAG = "FnSdk";

    public static void debug(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debugLine(String tag, String message) {
        Log.d(tag, "---------- " + message + " ----------");
    }

    public static void error(String tag, Object message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(AdException e) {
        error(TAG, e);
    }
}
