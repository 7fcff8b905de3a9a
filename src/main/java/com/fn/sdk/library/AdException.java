/*
 * An SDK error code kept beside its message; toString gives "code: message", the text AdLog prints
 * for each error the reporter collects.
 */
package com.fn.sdk.library;

/**
 * An SDK error with its numeric code.
 */
public class AdException extends Exception {
    private final int code;

    public AdException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + ": " + getMessage();
    }
}
