/*
 * Runs the reward flow as an app would, against a StubAdServer whose url() becomes the SDK's base
 * URL. The test asks the server for an order; on success the activity starts a ParallelStrategy
 * with two reward channels on the main thread. The activity is both the strategy's listener and
 * its AdCallback: it prints each event and sends exposure and reward reports through
 * RewardReporter. The test body then idles Robolectric's main looper in 20 ms steps until the ad
 * view appears, clicks it, waits for a close or reward, and waits for the server to log the reward
 * report before stopping it.
 */
package com.fn.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.reward.RewardRequestResponse;
import com.fn.sdk.library.AdBean;
import com.fn.sdk.library.AdCallback;
import com.fn.sdk.library.ApiUrls;
import com.fn.sdk.library.ParallelStrategy;
import com.fn.sdk.library.ReportEvent;
import com.fn.sdk.library.ResponseCallback;
import com.fn.sdk.library.RewardReporter;
import com.fn.sdk.library.StrategyListener;
import com.fn.sdk.library.StrategyParam;
import com.fn.sdk.server.StubAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * An app asking for a reward video: mvn test -Dtest=RewardExample. It runs under Robolectric, on
 * the stand-ins of stubs/ (the ad SDKs and the SDK's server).
 */
@RunWith(RobolectricTestRunner.class)
public class RewardExample {

    /**
     * Implementing AdCallback matters: ChannelAdRequest casts the listener to the action's
     * callback type, and for "reward" a listener without it would leave adapters a null callback.
     */
    public static class ExampleActivity extends Activity implements StrategyListener, AdCallback {
        FrameLayout container;
        volatile boolean closed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            container = new FrameLayout(this);
            setContentView(container);
            // Initialising here puts the SDK's configuration in place before any order request or
            // strategy run.
            FnConfig.init("demo-app");
        }

        void showRewardVideo(String orderId) {
            // Both beans carry the same order id; the reporter accepts only the first channel that
            // asks while the run is on, so the app's events come from one channel.
            AdBean filling = new AdBean("", "1", "sig", "1.0", "secret", "demo-app", "5001", orderId);
            AdBean empty = new AdBean("", "2", "pangle", "1.0", "secret", "demo-app", "0", orderId);
            // The strategy is configured through chained setters and handler() starts the run; it
            // is itself the AdReporter its adapters answer to.
            ParallelStrategy.getInstance()
                    .setAdAction("reward")
                    .setChannelList(List.of(filling, empty))
                    .setContext(this)
                    .setView(container)
                    .setStrategyParam(new StrategyParam(orderId))
                    .setListener(this)
                    .handler();
        }

        private void print(String event, AdBean adBean) {
            System.out.println("[app] " + event + " " + adBean.getChannelName() + " " + adBean.getThirdAdsId());
        }

        @Override
        public void onError(String requestId, int code, String message) {
            System.out.println("[app] onError " + requestId + " " + code + " " + message);
        }

        @Override
        public void onRequest(AdBean adBean) {
            print("onRequest", adBean);
        }

        @Override
        public void onLoaded(AdBean adBean) {
            print("onLoaded", adBean);
        }

        @Override
        public void onCached(AdBean adBean) {
            print("onCached", adBean);
        }

        @Override
        public void onShow(AdBean adBean) {
            print("onShow", adBean);
        }

        @Override
        public void onExpose(AdBean adBean) {
            print("onExpose", adBean);
            // Each exposure is sent to the server tagged with the bean of the channel shown.
            RewardReporter.report(RewardReporter.REPORT_EXPOSURE, new ReportEvent(adBean));
        }

        @Override
        public void onClick(AdBean adBean) {
            print("onClick", adBean);
        }

        @Override
        public void onClose(AdBean adBean) {
            print("onClose", adBean);
            closed = true;
        }

        @Override
        public void onComplete(AdBean adBean) {
            print("onComplete", adBean);
        }

        @Override
        public void onReward(AdBean adBean) {
            print("onReward", adBean);
            RewardReporter.report(RewardReporter.REPORT_REWARD, new ReportEvent(adBean));
            // Set on reward as well as close, because the sig reward channel raises onReward
            // without any onClose, and the wait loop in run() ends on this flag.
            closed = true;
        }
    }

    @Test
    public void run() throws Exception {
        StubAdServer server = StubAdServer.start(0);
        // Must be set before the first request, since ApiUrls reads the property on each call.
        System.setProperty(ApiUrls.PROPERTY, server.url());
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        // An anonymous class is required so HttpClient can read RewardRequestResponse from its
        // declared interface and map the reply onto it.
        RewardReporter.request(activity, "reward-slot", new ResponseCallback<RewardRequestResponse>() {
            @Override
            public void onSuccess(RewardRequestResponse response) {
                System.out.println("[app] order " + response.getOrderId());
                // onSuccess runs on HttpClient's pool thread, so the strategy is started on the UI
                // thread, which the loops below drive by idling the main looper.
                activity.runOnUiThread(() -> activity.showRewardVideo(response.getOrderId()));
            }

            @Override
            public void onError(String orderId, int code, String message) {
                System.out.println("[app] order refused " + code + " " + message);
            }
        });

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Waits, for at most 300 rounds, for a second child beside the app's container, which the
        // test takes as the ad's view.
        for (int i = 0; i < 300 && content.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("[app] the user closes the ad");
        // Clicking the ad's view is how the test ends the video.
        content.getChildAt(1).performClick();
        for (int i = 0; i < 300 && !activity.closed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the server prints each report as it comes; the reward report is the last
        for (StubAdServer.Report report = server.poll(5000); report != null && !report.path.equals("/reward/send"); ) {
            report = server.poll(5000);
        }
        server.stop();
    }
}
