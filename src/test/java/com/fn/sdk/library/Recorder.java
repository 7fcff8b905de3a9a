/*
 * One object acts as the listener for every ad kind and also as the harness that owns a
 * Robolectric activity, whose content is a FrameLayout container. start() wires a ParallelStrategy
 * to that activity and container and calls handler(); each callback then appends a string to
 * events. await() polls events, pumping the main looper or not, and tests read events, flows,
 * strategy and top() afterwards.
 */
package com.fn.sdk.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fn.sdk.api.flow.model.FnFlowData;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An app's listener for every action: records each callback as "name:channelNumber", and the
 * strategy's error as "onError:code:message". Also starts runs and waits for callbacks.
 */
public class Recorder implements StrategyListener, AdCallback, InterstitialAdCallback, AdRequestCallback, ChannelAdListener, NativeAdListener {
    /**
     * Synchronized because callbacks may arrive on other threads while the test thread polls;
     * iterating still needs the list's lock, as has() takes it.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Every FnFlowData list that was loaded, in arrival order; flow events are named by their
     * index here.
     */
    public final List<FnFlowData> flows = new ArrayList<>();
    /**
     * setup() takes the activity through create, start and resume before ads attach to it.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final FrameLayout container = new FrameLayout(activity);
    /**
     * Set by start(), or assigned directly by a test that builds its own run.
     */
    public ParallelStrategy strategy;

    public Recorder() {
        activity.setContentView(container);
    }

    /**
     * Only the channel number, name and ad id vary; the app id app1 is the one
     * ParallelStrategyTest passes to isTaskYes.
     */
    public static AdBean bean(String number, String name, String adsId) {
        return new AdBean("", number, name, "1.0", "secret", "app1", adsId, "order1");
    }

    public Recorder start(String action, AdBean... beans) {
        // Every run started here uses request id rid and asks for an ad count of 2.
        strategy = ParallelStrategy.getInstance().setAdAction(action).setChannelList(List.of(beans)).setContext(activity)
                .setView(container).setStrategyParam(new StrategyParam("rid").setAdCount(2)).setListener(this);
        strategy.handler();
        return this;
    }

    private boolean has(String prefix) {
        synchronized (events) {
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until an event starting with the prefix came, for up to 8 s. */
    public Recorder await(String prefix) throws InterruptedException {
        return await(prefix, true);
    }

    public Recorder await(String prefix, boolean idle) throws InterruptedException {
        // 400 rounds of 20 ms give about 8 s; with idle false it only sleeps, so callbacks queued
        // on the main looper stay queued.
        for (int i = 0; i < 400 && !has(prefix); i++) {
            if (idle) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(20);
        }
        // Checked once more after the loop so the failure lists every event recorded.
        if (!has(prefix)) {
            throw new AssertionError("no " + prefix + " in " + events);
        }
        return this;
    }

    public void idleFor(long millis) {
        // Moves the paused looper's clock on by the given time and runs the tasks due by then;
        // idleFor(0) runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view on top of the activity's content: a full-screen ad when one shows. */
    public View top() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // When no ad has added a view, this is the container itself.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private void add(String name, AdBean bean) {
        events.add(name + ":" + bean.getChannelNumber());
    }

    @Override
    public void onError(String requestId, int code, String message) {
        // The request id is not recorded, so an error with an empty message reads "onError:110:".
        events.add("onError:" + code + ":" + message);
    }

    @Override
    public void onTimeOut(String channel, int code, String message) {
        // The channel argument is not recorded, only the code and message.
        events.add("onTimeOut:" + code + ":" + message);
    }

    @Override
    public void onRequest(AdBean adBean) {
        add("onRequest", adBean);
    }

    @Override
    public void onLoaded(AdBean adBean) {
        add("onLoaded", adBean);
    }

    @Override
    public void onCached(AdBean adBean) {
        add("onCached", adBean);
    }

    @Override
    public void onShow(AdBean adBean) {
        add("onShow", adBean);
    }

    @Override
    public void onExpose(AdBean adBean) {
        add("onExpose", adBean);
    }

    @Override
    public void onExposure(AdBean adBean) {
        add("onExposure", adBean);
    }

    @Override
    public void onClick(AdBean adBean) {
        add("onClick", adBean);
    }

    @Override
    public void onClose(AdBean adBean) {
        add("onClose", adBean);
    }

    @Override
    public void onComplete(AdBean adBean) {
        add("onComplete", adBean);
    }

    @Override
    public void onReward(AdBean adBean) {
        add("onReward", adBean);
    }

    @Override
    public void onReceive(AdBean adBean) {
        add("onReceive", adBean);
    }

    @Override
    public void onClosed(AdBean adBean) {
        add("onClosed", adBean);
    }

    @Override
    public void onClicked(AdBean adBean) {
        add("onClicked", adBean);
    }

    @Override
    public void onLoaded(List<FnFlowData> list, AdBean adBean) {
        flows.addAll(list);
        // The count goes into the name, so three flows from channel 2 give "onLoaded3:2".
        add("onLoaded" + list.size(), adBean);
    }

    @Override
    public void onExposure(FnFlowData data, AdBean adBean) {
        // For the second loaded flow on channel 1 this gives "onExposure1:1"; a flow that matches
        // nothing gives index -1.
        add("onExposure" + flows.indexOf(flowOf(data)), adBean);
    }

    @Override
    public void onClick(FnFlowData data, AdBean adBean) {
        add("onClick" + flows.indexOf(flowOf(data)), adBean);
    }

    @Override
    public void onClose(FnFlowData data, AdBean adBean) {
        add("onClose" + flows.indexOf(flowOf(data)), adBean);
    }

    // the loaded FnFlowData that holds the same view
    private FnFlowData flowOf(FnFlowData data) {
        for (FnFlowData flow : flows) {
            // Compared by reference, so a different FnFlowData object that wraps the same views
            // still matches.
            if (flow.getViews() == data.getViews()) {
                return flow;
            }
        }
        return null;
    }
}
