/*
 * Tests StateFetcher against a local StateServer seeded with only fan=1 and pro=0, so other ids
 * get a 404. One listener records every callback as a string in order. Responses are stored as
 * they are, failures are prefixed "failure: " and fetchAll's map is prefixed "all: ". Results
 * arrive through the main looper, so waits poll with real sleeps plus idling.
 */
package com.pelvobex.smartpodium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StateServer;

@RunWith(RobolectricTestRunner.class)
public class StateFetcherTest {
    private StateServer server;
    /**
     * Shared by all callbacks; fetch clears it before each single request so index 0 is that
     * request's result.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StateServer(0, "fan=1", "pro=0");
        System.setProperty("smartpodium.stateUrl", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("smartpodium.stateUrl");
    }

    private final StateFetcher.OnCompletedListener listener = new StateFetcher.OnCompletedListener() {
        @Override
        public void onSuccess(String response) {
            results.add(response);
        }

        @Override
        public void onFailure(String error) {
            results.add("failure: " + error);
        }

        @Override
        public void onSuccessOfAll(Map<String, Boolean> idStateMap) {
            // The map's toString is compared as text, so the expected string fixes its iteration
            // order as well as its values.
            results.add("all: " + idStateMap);
        }
    };

    /** Waits for the results that Volley delivers on the main looper. */
    private void await(int count) throws InterruptedException {
        // Same budget of about 10 s; the exact count check afterwards also fails if more results
        // arrived than expected.
        for (int i = 0; i < 200 && results.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
    }

    private String fetch(String deviceId) throws InterruptedException {
        results.clear();
        // The listener is added after fetch returns, which works because results are delivered
        // later through the looper.
        new StateFetcher().fetch(RuntimeEnvironment.getApplication(), deviceId).addOnCompletedListener(listener);
        await(1);
        return results.get(0);
    }

    @Test
    public void fetchAllReportsEachRunOfTheSameFetcher() throws Exception {
        // Adding class and bulb lets all four device requests succeed.
        server.states.put("class", "1");
        server.states.put("bulb", "0");
        StateFetcher fetcher = new StateFetcher();
        fetcher.addOnCompletedListener(listener);
        fetcher.fetchAll(RuntimeEnvironment.getApplication());
        await(1);
        // Each "1" is reported as true and each "0" as false, for example fan=1 gives fan=true.
        assertEquals("all: {fan=true, bulb=false, pro=false, class=true}", results.get(0));
        // A second run on the same fetcher reports again to the already added listener and must
        // give the same map.
        fetcher.fetchAll(RuntimeEnvironment.getApplication());
        await(2);
        assertEquals(results.get(0), results.get(1));
    }

    @Test
    public void fetchReportsOnAsTrueAndOffAsFalse() throws Exception {
        assertEquals("true", fetch("fan"));
        assertEquals("false", fetch("pro"));
    }

    @Test
    public void fetchOfAnUnknownDeviceReachesOnFailure() throws Exception {
        // class is not seeded here, so the server answers 404 and Volley's ClientError reaches
        // onFailure.
        String result = fetch("class");
        assertTrue(result, result.startsWith("failure: com.android.volley.ClientError"));
    }
}
