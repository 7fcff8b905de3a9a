package com.fn.sdk.library;

/**
 * Counts down on a thread of its own: onStart, then onPending with the time left about once a
 * second, then onOver, unless destroyed first.
 */
public class CountdownTimer {
    private final long millis;
    private final TimerListener listener;
    private volatile boolean destroyed;
    private Thread thread;

    public CountdownTimer(long millis, TimerListener listener) {
        this.millis = millis;
        this.listener = listener;
    }

    public CountdownTimer run() {
        thread = new Thread(() -> {
            listener.onStart();
            long end = System.currentTimeMillis() + millis;
            try {
                for (long left = millis; left > 0 && !destroyed; left = end - System.currentTimeMillis()) {
                    listener.onPending(left);
                    Thread.sleep(Math.min(1000, left));
                }
            } catch (InterruptedException e) {
                return;
            }
            if (!destroyed) {
                listener.onOver();
            }
        });
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void destroy() {
        destroyed = true;
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
        }
    }
}
