/*
 * Checks the shared INetWork from NetWorkClient against a MockWebServer: how GET and POST send
 * their parameters, caching of GET replies, what a failed reply returns, and the reachability
 * check.
 */
package com.syritec.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NetWorkClientTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * The same client serves every test, because getInstace returns one instance.
     */
    private final INetWork client = NetWorkClient.getInstace();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getSendsParamsAndIsCachedForTheHour() throws Exception {
        server.enqueue(new MockResponse().setBody("first"));
        server.enqueue(new MockResponse().setBody("second"));
        HashMap<String, String> params = new HashMap<String, String>();
        // The space and the ampersand show whether the value is URL-encoded.
        params.put("q", "red shoes & bags");
        String url = server.url("/search").toString();

        assertEquals("first", client.http(url, params, "GET", "utf-8"));
        // Pairs are encoded as form values, with a space as + and & as %26, and each pair ends
        // with &.
        assertEquals("/search?q=red+shoes+%26+bags&", server.takeRequest().getPath());
        assertEquals("first", client.http(url, params, "GET", "utf-8"));
        // The second GET is answered from the cache, so the second queued reply is never
        // requested.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void postSendsTheFormWithoutEmptyValues() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("error"));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", "shoes");
        // An empty value is left out of the form body.
        params.put("empty", "");
        String url = server.url("/post").toString();

        assertEquals("ok", client.http(url, params, "POST", "utf-8"));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The body carries only name=shoes, with no trailing &.
        assertEquals("name=shoes", request.getBody().readUtf8());
        // A 500 reply gives an empty string, not the error body.
        assertEquals("", client.http(url, params, "POST", "utf-8"));
    }

    @Test
    public void connectionIsCheckedByA2xxReply() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setResponseCode(404));
        String url = server.url("/").toString();
        // An empty 200 reply counts as connected.
        assertTrue(client.checkInternetConnection(url));
        // A 404 reply counts as not connected.
        assertFalse(client.checkInternetConnection(url));
        server.shutdown();
        // A stopped server gives false rather than an exception.
        assertFalse(client.checkInternetConnection(url));
    }
}
