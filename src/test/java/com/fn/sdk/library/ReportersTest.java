/*
 * Robolectric tests of RewardReporter and InterstitialReporter against a local StubAdServer, which
 * is started before each test and stopped after it. The server's url is put in the system property
 * named by ApiUrls.PROPERTY before any report is made, and the tests rely on the reporters posting
 * there. received(n) drains the server's captured reports into a map from path to parameters. The
 * first two tests check the path and fields of each event kind; the third checks order requests
 * before and after FnConfig.init.
 */
package com.fn.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.interstitial.InterstitialRequestResponse;
import com.fn.sdk.httpapi.databean.reward.RewardRequestResponse;
import com.fn.sdk.server.StubAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReportersTest {
    private StubAdServer server;

    @Before
    public void startServer() throws Exception {
        server = StubAdServer.start(0);
        // Set before any report so that each post made by the test goes to this server.
        System.setProperty(ApiUrls.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        // Stopped after every test so the next test starts with a fresh server and no leftover
        // reports.
        server.stop();
    }

    // the accepted posts, by path, once n came
    private Map<String, Map<String, String>> received(int n) throws InterruptedException {
        // Keyed by path, so a second report to the same path replaces the first; n should count
        // distinct paths.
        Map<String, Map<String, String>> byPath = new HashMap<>();
        for (int i = 0; i < n; i++) {
            // Waits up to 5000 for each report; a missing one fails the test and says which of the
            // n it was.
            StubAdServer.Report report = server.poll(5000);
            assertNotNull("report " + i + " of " + n, report);
            byPath.put(report.path, report.params);
        }
        return byPath;
    }

    private static AdBean bean() {
        // channelVersion stays null: it is left out of the post and of the sign
        return new AdBean("r1", "7", "sig", null, "key", "app9", "ad5", "o42");
    }

    @Test
    public void rewardEventsArePostedSigned() throws Exception {
        RewardReporter.report(RewardReporter.REPORT_REQUEST, new ReportEvent(bean()));
        RewardReporter.report(RewardReporter.REPORT_EXPOSURE, new ReportEvent(bean()));
        RewardReporter.report(RewardReporter.REPORT_CLICK, new ReportEvent(bean()));
        RewardReporter.report(RewardReporter.REPORT_REWARD, new ReportEvent(bean()));
        RewardReporter.report(RewardReporter.REPORT_ERROR, new ReportEvent("o42", 107, "no fill"));
        Map<String, Map<String, String>> posts = received(5);
        // Each event kind has its own path: request, exposure as success, click, reward as send,
        // and error.
        assertEquals(Set.of("/reward/request", "/reward/success", "/reward/click", "/reward/send", "/reward/error"), posts.keySet());
        for (Map<String, String> params : posts.values()) {
            // Every post carries order_id, including the error event built from the order id
            // alone.
            assertEquals("o42", params.get("order_id"));
        }
        // The reward post sends the bean's ad id as thirdAdsId.
        assertEquals("ad5", posts.get("/reward/send").get("thirdAdsId"));
        assertEquals("no fill", posts.get("/reward/error").get("err_info"));
        // The numeric code is posted as the string "107".
        assertEquals("107", posts.get("/reward/error").get("code"));

        // A null bean still produces a post.
        RewardReporter.report(RewardReporter.REPORT_EXPOSURE, new ReportEvent((AdBean) null));
        Map<String, String> empty = received(1).get("/reward/success");
        // With no bean, the post holds only the timestamp and its sign.
        assertEquals(Set.of("timestamp", "sign"), empty.keySet());
    }

    @Test
    public void interstitialEventsArePostedSigned() throws Exception {
        // No reward event for interstitials, so four paths are expected instead of five.
        InterstitialReporter.report(InterstitialReporter.REPORT_REQUEST, new ReportEvent(bean()));
        InterstitialReporter.report(InterstitialReporter.REPORT_EXPOSURE, new ReportEvent(bean()));
        InterstitialReporter.report(InterstitialReporter.REPORT_CLICK, new ReportEvent(bean()));
        InterstitialReporter.report(InterstitialReporter.REPORT_ERROR, new ReportEvent("o42", 105, "gone"));
        Map<String, Map<String, String>> posts = received(4);
        assertEquals(Set.of("/interstitial/request", "/interstitial/success", "/interstitial/click", "/interstitial/error"), posts.keySet());
        for (Map<String, String> params : posts.values()) {
            assertEquals("o42", params.get("order_id"));
        }
    }

    @Test
    public void ordersAreRefusedBeforeInitialisationAndEncodedAfter() throws Exception {
        // Room for four answers; add throws if the queue is full.
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
        ResponseCallback<RewardRequestResponse> reward = new ResponseCallback<RewardRequestResponse>() {
            @Override
            public void onSuccess(RewardRequestResponse response) {
                answers.add("reward " + response.getOrderId());
            }

            @Override
            public void onError(String orderId, int code, String message) {
                answers.add(orderId + " " + code);
            }
        };
        ResponseCallback<InterstitialRequestResponse> interstitial = new ResponseCallback<InterstitialRequestResponse>() {
            @Override
            public void onSuccess(InterstitialRequestResponse response) {
                answers.add("interstitial " + response.getOrderId());
            }

            @Override
            public void onError(String orderId, int code, String message) {
                answers.add(orderId + " " + code);
            }
        };
        // Before FnConfig.init, neither request reaches the server.
        RewardReporter.request(RuntimeEnvironment.getApplication(), "pos1", reward);
        InterstitialReporter.request(RuntimeEnvironment.getApplication(), "pos2", interstitial);
        // poll() does not wait, so both answers must already be delivered; each fails with order
        // id -1 and code 102.
        assertEquals("-1 102", answers.poll());
        assertEquals("-1 102", answers.poll());
        // No post arrives within 300.
        assertNull(server.poll(300));

        // After init with app id app9, requests go out to the server.
        FnConfig.init("app9");
        RewardReporter.request(RuntimeEnvironment.getApplication(), "pos1", reward);
        // The order ids hold the app id, the position id and a number that rises from 1 to 2
        // across the reward and interstitial requests.
        assertEquals("reward app9-pos1-1", answers.poll(5, TimeUnit.SECONDS));
        InterstitialReporter.request(RuntimeEnvironment.getApplication(), "pos2", interstitial);
        assertEquals("interstitial app9-pos2-2", answers.poll(5, TimeUnit.SECONDS));
        // The two requests made after init produce two posts, one of them to /interstitial/encode.
        assertTrue(received(2).containsKey("/interstitial/encode"));
    }
}
