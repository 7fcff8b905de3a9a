/*
 * Drives each channel adapter through ParallelStrategy, as an app reaches it, and checks the
 * sequence of callbacks the app hears, read as "event:channelNumber", e.g. "onLoaded:1".
 * Full-screen ads must appear above the app's container and vanish after a click; splashes and
 * banners must appear inside it; native ads arrive as views the app attaches itself. Two tests
 * build adapters directly: one feeds Pangle's listener by hand, one calls exec() without a bean.
 * The last test runs every action/channel pair with two failing beans and expects one onError
 * holding both channels' errors.
 */
package com.fn.sdk.library;

import static com.fn.sdk.library.Recorder.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bytedance.sdk.openadsdk.CapturedRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * Each adapter as an app reaches it: through ParallelStrategy with its action and channel name, on
 * the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdaptersTest {

    // shows a full-screen ad, closes it with a click on its view, and returns what the app heard
    private List<String> fullScreen(String action, String channel, String shown, String closed) throws Exception {
        // Channel "1" with ads id "5001"; await returns once the named event has arrived.
        Recorder app = new Recorder().start(action, bean("1", channel, "5001")).await(shown);
        View ad = app.top();
        // The ad must sit above the app's container, and after the close it must no longer be on
        // top.
        assertTrue(ad != app.container);
        ad.performClick();
        app.await(closed);
        assertTrue(app.top() != ad);
        return app.events;
    }

    @Test
    public void rewardVideosPlayThroughAndClose() throws Exception {
        // The sig reward video has no onClose, so its run waits for onReward as the closing event
        // while the other channels wait for onClose.
        assertEquals(List.of("onRequest:1", "onLoaded:1", "onExpose:1", "onComplete:1", "onReward:1"),
                fullScreen("reward", "sig", "onComplete", "onReward"));
        assertEquals(List.of("onRequest:1", "onLoaded:1", "onExpose:1", "onComplete:1", "onReward:1", "onClose:1"),
                fullScreen("reward", "anythink", "onReward", "onClose"));
        assertEquals(List.of("onRequest:1", "onLoaded:1", "onExpose:1", "onComplete:1", "onReward:1", "onClose:1"),
                fullScreen("reward", "ks", "onReward", "onClose"));
        // kuaiyou raises onCached before onLoaded; oneway and pangle raise onShow instead of
        // onExpose, and oneway has no onComplete.
        assertEquals(List.of("onRequest:1", "onCached:1", "onLoaded:1", "onExpose:1", "onComplete:1", "onReward:1", "onClose:1"),
                fullScreen("reward", "kuaiyou", "onReward", "onClose"));
        assertEquals(List.of("onRequest:1", "onLoaded:1", "onShow:1", "onReward:1", "onClose:1"),
                fullScreen("reward", "oneway", "onReward", "onClose"));
        assertEquals(List.of("onRequest:1", "onLoaded:1", "onShow:1", "onComplete:1", "onReward:1", "onClose:1"),
                fullScreen("reward", "pangle", "onReward", "onClose"));
    }

    @Test
    public void pangleRewardsOnlyAVerifiedVideo() {
        Recorder app = new Recorder();
        ParallelStrategy strategy = ParallelStrategy.getInstance();
        // Setting running by hand lets isTaskYes accept this adapter without handler(); the
        // adapter is built directly with the strategy as its reporter.
        strategy.running = true;
        PangleRewardVideoAd task = new PangleRewardVideoAd(app.activity, "t", "app1", "com.bytedance.sdk.openadsdk", "rid",
                bean("1", "pangle", "5001"), app).setReporter(strategy);
        CapturedRewardVideoAd ad = new CapturedRewardVideoAd();
        // Hands the cached ad to the adapter as the SDK would, so the adapter installs its
        // interaction listener on it and the test can call that listener.
        task.rewardListener.onRewardVideoCached(ad);
        // A failed verification raises no onReward; only the verified call on the next lines adds
        // it.
        ad.listener.onRewardVerify(false, 0, "reward", 1, "not verified");
        assertEquals(List.of("onLoaded:1"), app.events);
        ad.listener.onRewardVerify(true, 1, "reward", 0, "");
        assertEquals(List.of("onLoaded:1", "onReward:1"), app.events);
    }

    @Test
    public void execWithoutABeanReportsTheEmptyId() {
        ParallelStrategy strategy = ParallelStrategy.getInstance();
        // Adapters built without a bean each report 107; their null channel name and number appear
        // as "[null-null]", and setError joins the three errors with "; ".
        new KsRewardVideo().setReporter(strategy).exec();
        new PangleRewardVideoAd().setReporter(strategy).exec();
        new RewardVideoAdTask().setReporter(strategy).exec();
        assertEquals(String.join("; ", Collections.nCopies(3, "[null-null] 107: adId empty error")), strategy.errorBuffer.toString());
    }

    @Test
    public void interstitialsShowAndClose() throws Exception {
        // the sig interstitial loads and shows again once closed
        assertEquals(List.of("onRequest:1", "onCached:1", "onExposure:1", "onClose:1", "onCached:1", "onExposure:1"),
                fullScreen("interstitial", "sig", "onExposure", "onClose"));
        assertEquals(List.of("onRequest:1", "onCached:1", "onExposure:1", "onClose:1"),
                fullScreen("interstitial", "alibaba", "onExposure", "onClose"));
    }

    @Test
    public void splashesShowInTheContainerAndDismiss() throws Exception {
        for (String channel : new String[]{"anythink", "oneway"}) {
            Recorder app = new Recorder().start("splash", bean("1", channel, "5001")).await("onLoaded");
            app.idleFor(0);
            // After idling, the splash is the container's only child.
            assertEquals(1, app.container.getChildCount());
            app.container.getChildAt(0).performClick();
            app.await("onClick");
            // After the click, 4000 ms of idle time lets the splash close itself, leaving the
            // container empty; only the oneway splash reports onExposure.
            app.idleFor(4000);
            app.await("onClose");
            assertEquals(0, app.container.getChildCount());
            assertEquals(channel.equals("oneway")
                    ? List.of("onRequest:1", "onLoaded:1", "onExposure:1", "onClick:1", "onClose:1")
                    : List.of("onRequest:1", "onLoaded:1", "onClick:1", "onClose:1"), app.events);
        }
    }

    @Test
    public void bannerShowsInTheContainer() throws Exception {
        Recorder app = new Recorder().start("banner", bean("1", "gdt", "5001")).await("onExposure");
        assertEquals(1, app.container.getChildCount());
        app.container.getChildAt(0).performClick();
        // The banner answers through ChannelAdListener, whose events are named onReceive and
        // onClicked.
        app.await("onClicked");
        assertEquals(List.of("onRequest:1", "onReceive:1", "onExposure:1", "onClicked:1"), app.events);
    }

    @Test
    public void nativeAdsComeAsViewsForTheApp() throws Exception {
        Recorder app = new Recorder().start("native", bean("1", "gdt", "5001")).await("onLoaded");
        // The native request yields two ads; exposure is awaited after the second ad's view is
        // attached to the container, and the click is made on that same view.
        assertEquals(2, app.flows.size());
        app.container.addView(app.flows.get(1).getViews());
        app.await("onExposure");
        app.flows.get(1).getViews().performClick();
        app.await("onClick");
        assertEquals(List.of("onRequest:1", "onLoaded2:1", "onExposure1:1", "onClick1:1"), app.events);
    }

    @Test
    public void everyAdapterReportsAnEmptyIdAndANoFill() throws Exception {
        String[][] channels = {{"reward", "sig"}, {"reward", "anythink"}, {"reward", "ks"}, {"reward", "kuaiyou"},
                {"reward", "oneway"}, {"reward", "pangle"}, {"interstitial", "sig"}, {"interstitial", "alibaba"},
                {"splash", "anythink"}, {"splash", "oneway"}, {"banner", "gdt"}, {"native", "gdt"}};
        for (String[] channel : channels) {
            // Channel 1 gets an empty ads id and channel 2 the id "0"; both fail, so the run ends
            // in onError with code 110 whose message names each channel as "[name-number]".
            Recorder app = new Recorder().start(channel[0], bean("1", channel[1], ""), bean("2", channel[1], "0")).await("onError");
            String error = app.events.get(app.events.size() - 1);
            assertTrue(error, error.startsWith("onError:110:"));
            assertTrue(error, error.contains("[" + channel[1] + "-1] ") && error.contains("adId empty error"));
            assertTrue(error, error.contains("[" + channel[1] + "-2] "));
            // Each failing channel counts once in the reporter, giving 2 for every pair.
            assertEquals(2, app.strategy.getErrorLen());
        }
    }
}
