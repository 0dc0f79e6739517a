/*
 * Robolectric supplies the Application, and MockWebServer serves one reply whose statusCode is
 * 1200. The test checks that requestURLS returns that body unchanged and calls finish once with
 * 200.
 */
package com.galtenex.fido.uaf.rpclient.net;

import static org.junit.Assert.assertEquals;

import com.galtenex.fido.uaf.core.CallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilTest {

    @Test
    public void aReplyWithTheSuccessMarkerFinishesTheRequestOnce() throws Exception {
        MockWebServer server = new MockWebServer();
        // The reply must be queued before the request, because the server answers requests in
        // queue order.
        server.enqueue(new MockResponse().setBody("{\"statusCode\":1200}"));
        final List<Integer> finished = new ArrayList<>();

        String reply = HttpClientUtil.requestURLS(RuntimeEnvironment.getApplication(), server.url("/uaf").toString(), "{}",
                new CallBack() {
                    public void finish(int val) {
                        finished.add(val);
                    }
                });

        assertEquals("{\"statusCode\":1200}", reply);
        // Exactly one call with 200: a second finish would make the list longer and fail the test.
        assertEquals(List.of(200), finished);
        server.shutdown();
    }
}
