/*
 * Receives a CountdownTimer's start, each remaining-time tick in milliseconds, and its end.
 */
package com.fn.sdk.library;

public interface TimerListener {
    void onStart();

    void onPending(long time);

    void onOver();
}
