package com.fn.sdk.library;

/**
 * The answer to a post: the server's reply as a T, or an error.
 */
public interface ResponseCallback<T> {
    void onSuccess(T response);

    void onError(String orderId, int code, String message);
}
