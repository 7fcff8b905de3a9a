/*
 * Runs all configured ad channels at once and then waits for them to finish. Each non-null
 * `AdBean` gets a `ChannelAdRequest` on a cached thread pool, and each request shares this
 * strategy's inherited `reporter`, `listener` and state. A countdown of 5000 and a polling thread
 * then race to end the run by clearing the shared `running` flag. The polling thread then sends a
 * 110 error to the `StrategyListener` if `isError` holds. The setters must all be applied before
 * `handler`.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ParallelStrategy extends AdReporter {
    public static final String TAG = "com.fn.sdk.library.p2";
    public CountdownTimer timer;
    public ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Entry point; it only delegates to `startStrategy`.
     */
    public void handler() {
        startStrategy();
    }

    // polls until every channel has timed out or failed, or the timer stops the run
    private void awaitCompletion() {
        boolean result;
        // Checks every 100 ms whether timeouts plus errors cover the channel count. With 3
        // channels, 1 timeout and 2 errors give 3 >= 3, which ends the loop; a null list gives a
        // threshold of 0, so the first check ends it.
        while (running) {
            if (reporter == null) {
                running = false;
                if (timer != null) {
                    timer.destroy();
                }
                continue;
            }
            try {
                Thread.sleep(100);
                result = reporter.getTimeOutLen() + reporter.getErrorLen() >= (channelList == null ? 0 : channelList.size());
                if (result) {
                    running = false;
                    if (timer != null) {
                        timer.destroy();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                running = false;
                if (timer != null) {
                    timer.destroy();
                }
            }
        }

        // The error text gathered in `errorBuffer` is passed on with the request id, so
        // `strategyParam` must have been set before a run that fails.
        result = isError();
        AdLog.error(TAG, "end StrategyParallel isError:" + result);
        if (isError()) {
            String errors = errorBuffer.toString();
            if (listener != null) {
                listener.onError(
                        strategyParam.getRequestId(),
                        110,
                        errors
                );
            }
        }
    }

    /**
     * Resets `running` and starts a new `errorBuffer` before anything else, so each run collects
     * only its own errors.
     */
    public void startStrategy() {
        running = true;
        errorBuffer = new StringBuffer();
        if (reporter == null) {
            AdException error = new AdException(105, "Not properly initialized, the constructor must be exec super()");
            AdLog.error(error);
            return;
        }

        AdLog.error(TAG, "start StrategyParallel");

        if (channelList != null && channelList.size() > 0) {
            int size = channelList.size();

            for (int i = 0; i < size; ++i) {
                final AdBean bean = channelList.get(i);
                if (bean == null) continue;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Each pool task runs its channel request synchronously on that thread,
                        // passing this strategy so the request can report into the shared state.
                        new ChannelAdRequest(
                                ParallelStrategy.this, adAction, context, view, bean,
                                reporter, listener
                        ).run();
                    }
                });
            }
        }

        // When the countdown ends, `onOver` clears `running`, and the polling loop sees this on
        // its next pass and finishes. `onPending` only logs the time left.
        timer = new CountdownTimer(
                5000,
                new TimerListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onPending(long time) {
                        AdLog.error(TAG, String.format("wait time %d", time));
                    }

                    @Override
                    public void onOver() {
                        running = false;
                        if (timer != null) {
                            timer.destroy();
                        }
                    }
                }
        ).run();

        // Waits on a separate thread so that `startStrategy` returns to its caller without
        // blocking.
        new Thread(this::awaitCompletion).start();
    }

    /**
     * The setters return this so they can be chained before `handler`.
     */
    public ParallelStrategy setAdAction(String adAction) {
        this.adAction = adAction;
        return this;
    }

    public ParallelStrategy setChannelList(List<AdBean> channelList) {
        this.channelList = channelList;
        return this;
    }

    public ParallelStrategy setContext(Activity context) {
        this.context = context;
        return this;
    }

    public ParallelStrategy setListener(StrategyListener listener) {
        this.listener = listener;
        return this;
    }

    public ParallelStrategy setStrategyParam(StrategyParam strategyParam) {
        this.strategyParam = strategyParam;
        return this;
    }

    public ParallelStrategy setView(ViewGroup view) {
        this.view = view;
        return this;
    }

    public void onDestroy() {
    }

    /**
     * Returns a new instance on each call rather than a shared one.
     */
    public static ParallelStrategy getInstance() {
        return new ParallelStrategy();
    }
}
