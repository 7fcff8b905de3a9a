/*
 * Robolectric tests that drive ParallelStrategy through Recorder, which starts a run over a list
 * of channel AdBeans and records each listener callback as a string. The ad id given to each bean
 * chooses how that channel answers here, as the failures in the second test show. Some tests pump
 * the main looper while waiting and others hold it still, so callbacks posted to it come only when
 * idleFor runs. Assertions read the event list, the activity's content view and the strategy's
 * error and timeout counters.
 */
package com.fn.sdk.library;

import static com.fn.sdk.library.Recorder.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParallelStrategyTest {

    @Test
    public void firstArrivalIsShownAndTheOtherDropped() throws Exception {
        // Both channels request, and waiting for onRequest:2 as well ensures the second channel
        // has started before the outcome is judged.
        Recorder app = new Recorder().start("reward", bean("1", "sig", "5001"), bean("2", "pangle", "5002")).await("onLoaded").await("onRequest:2");
        // A pause in real time, apart from the looper clock that idleFor then moves on by one
        // second to run whatever was posted.
        Thread.sleep(200);
        app.idleFor(1000);
        long loaded = app.events.stream().filter(e -> e.startsWith("onLoaded")).count();
        // Exactly one onLoaded, so the later channel's load is not passed on to the app.
        assertEquals(app.events.toString(), 1, loaded);
        // The container plus one view added over it by the ad that was shown.
        assertEquals(2, app.activity.<android.view.ViewGroup>findViewById(android.R.id.content).getChildCount());
        assertFalse(app.strategy.isError());
    }

    @Test
    public void failedChannelsEndTheRunWithTheirMessages() throws Exception {
        Recorder app = new Recorder().start("reward", bean("1", "sig", "0"), bean("2", "pangle", ""), bean("3", "nobody", "5001"))
                .await("onError");
        String error = app.events.get(app.events.size() - 1);
        // The single 110 message joins each channel's failure as "[name-number] code: message";
        // only sig's tag is checked, not its text.
        assertTrue(error, error.startsWith("onError:110:") && error.contains("[sig-1] "));
        assertTrue(error, error.contains("[pangle-2] 107: adId empty error"));
        assertTrue(error, error.contains("[nobody-3] 106: No channel at present reward/nobody"));
        // Three failed channels still produce only one onError.
        assertEquals(1, app.events.stream().filter(e -> e.startsWith("onError")).count());
    }

    @Test
    public void runWithoutAChannelListEndsWithAnError() throws Exception {
        Recorder app = new Recorder();
        // No setChannelList call, so the run has no channels at all.
        app.strategy = ParallelStrategy.getInstance().setAdAction("reward").setContext(app.activity).setView(app.container)
                .setStrategyParam(new StrategyParam("rid")).setListener(app);
        app.strategy.handler();
        // No looper pumping, so the error has to arrive without the main looper running.
        app.await("onError", false);
        assertEquals(List.of("onError:110:"), app.events);
    }

    @Test
    public void missingSdkIsReportedOnceAndEndsTheChannel() {
        Recorder app = new Recorder();
        AdBean bean = bean("1", "sig", "5001");
        ParallelStrategy strategy = ParallelStrategy.getInstance().setChannelList(List.of(bean));
        // Set directly, since this test never starts a run with handler().
        strategy.running = true;
        // The package name given does not exist, so the task reports two errors for channel 1, yet
        // getErrorLen counts that channel once.
        new RewardVideoAdTask(app.activity, "t", "rid", "com.missing.windad", "rid", bean, app).setReporter(strategy).init().exec();
        String errors = strategy.errorBuffer.toString();
        assertTrue(errors, errors.startsWith("[sig-1] 106: No channel package at present com.missing.windad"));
        assertTrue(errors, errors.endsWith("; [sig-1] 105: ad api object null"));
        assertEquals(1, strategy.getErrorLen());
        assertFalse(strategy.isTaskYes("1", "rid", "app1", "5001"));
        assertTrue(strategy.isError());
    }

    @Test
    public void silentChannelTimesOutAndIsDropped() throws Exception {
        AdBean bean = bean("1", "sig", "5001");
        bean.setTimeOut(300);
        // the main looper stays still, so the stand-in's answer waits
        Recorder app = new Recorder().start("reward", bean).await("onError", false);
        assertEquals("onError:110:", app.events.get(app.events.size() - 1));
        // The run ended through the channel's 300 ms timeout, which is counted once.
        assertEquals(1, app.strategy.getTimeOutLen());
        app.idleFor(0);
        // Running the looper afterwards adds nothing: the dropped channel's late answer is
        // ignored.
        assertEquals(List.of("onRequest:1", "onError:110:"), app.events);
    }

    @Test
    public void countdownEndsARunWithNoneAccepted() throws Exception {
        Recorder app = new Recorder().start("reward", bean("1", "sig", "5001"));
        // After four seconds with the looper held still, only the request has gone out.
        Thread.sleep(4000);
        assertEquals(List.of("onRequest:1"), app.events);
        app.await("onError", false);
        // The error came from the run's own countdown rather than from a channel timeout or
        // failure, so both counters stay at 0.
        assertEquals(0, app.strategy.getTimeOutLen() + app.strategy.getErrorLen());
        app.idleFor(0);
        assertEquals(List.of("onRequest:1", "onError:110:"), app.events);
    }
}
