/*
 * Sends each HttpRequests method to a local recording server and checks the method, query, headers
 * and body that arrived, then checks failures and the path taken without a network. Each test gets
 * a new com.sun HttpServer on a free port, which adds every request to seen and answers
 * {"echo":"<method>"}. Callbacks fill a Result, and await idles the main looper while it polls, so
 * callbacks posted there can run. BackendServer, started once for the class, answers for the
 * example hosts in the failure test.
 */
package com.jalrira.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jalrira.common.base.AppContext;
import com.jalrira.common.util.PreferenceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestsTest {
    /** What one request brought to the recording server. */
    static class Seen {
        String method;
        String query;
        /**
         * These are the request headers as the server stores them; its Headers class turns the
         * first letter of each name to upper case and the rest to lower case, which is why names
         * such as "Content-type" are looked up that way.
         */
        Map<String, List<String>> headers;
        String body;
    }

    /**
     * The server's handler thread adds entries while the test thread reads them, so the list has
     * to allow both at once.
     */
    private final List<Seen> seen = new CopyOnWriteArrayList<Seen>();
    private HttpServer recorder;
    private String base;

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void startRecorder() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        recorder = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        recorder.createContext("/", ex -> {
            Seen s = new Seen();
            s.method = ex.getRequestMethod();
            s.query = ex.getRequestURI().getRawQuery();
            s.headers = ex.getRequestHeaders();
            s.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(s);
            // The body names the method, so each callback's text shows which method the server
            // saw.
            byte[] answer = ("{\"echo\":\"" + s.method + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        recorder.start();
        base = "http://localhost:" + recorder.getAddress().getPort();
    }

    @After
    public void stopRecorder() {
        // The server stops with no delay; the next test gets a new one and an empty seen list.
        recorder.stop(0);
    }

    /** Records what reaches the callback. */
    static class Result extends RequestCallBack<String> {
        String text;
        HttpException error;

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            text = info.result;
        }

        @Override
        public void onFailure(HttpException e, String msg) {
            error = e;
        }

        /**
         * Only a set text or a set error counts as an answer.
         */
        boolean done() {
            return text != null || error != null;
        }
    }

    private static void await(Result r) throws InterruptedException {
        // await gives up after 15 seconds and fails with a message instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!r.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", r.done());
    }

    private static String header(Seen s, String name) {
        List<String> values = s.headers.get(name);
        // Returns the first value, or null when the header was not sent.
        return values == null ? null : values.get(0);
    }

    @Test
    public void eachMethodSendsItsHeadersAndBody() throws Exception {
        Context app = AppContext.getInstance();
        String version = "Android_" + AppContext.getInstance().getVersionCode();

        // get without a stored token still sends an (empty) token header
        RequestParams params = new RequestParams();
        // The space is sent encoded as a plus sign, as the raw query shows.
        params.addQueryStringParameter("studyId", "7 7");
        Result get = new Result();
        HttpRequests.get(app, base + "/get", params, get);
        await(get);
        assertEquals("{\"echo\":\"GET\"}", get.text);
        Seen s = seen.get(0);
        assertEquals("studyId=7+7", s.query);
        // No token is stored yet, so get sends an empty Token header while post sends none; the
        // token is saved only further on, so the order of these calls matters.
        assertEquals("", header(s, "Token"));
        assertEquals("application/json", header(s, "Content-type"));
        assertEquals("application/json", header(s, "Accept"));
        assertEquals(version, header(s, "Version"));

        // post without a token: no token header; JSON body
        Result post = new Result();
        HttpRequests.post(base + "/post", "{\"a\":\"中\"}", post);
        await(post);
        s = seen.get(1);
        assertEquals("POST", s.method);
        assertNull(header(s, "Token"));
        // The Chinese character arrives unchanged, because the body is sent as UTF-8 and decoded
        // as UTF-8 here.
        assertEquals("application/json;charset=UTF-8", header(s, "Content-type"));
        assertEquals("utf-8", header(s, "Charset"));
        assertEquals("{\"a\":\"中\"}", s.body);

        // From here on every request carries the value stored under this key as its Token header.
        PreferenceUtil.saveString("token_new_v3", "tok-1");
        Result put = new Result();
        HttpRequests.put(base + "/put", "{\"b\":1}", put);
        await(put);
        s = seen.get(2);
        assertEquals("PUT", s.method);
        assertEquals("tok-1", header(s, "Token"));
        assertEquals("{\"b\":1}", s.body);

        Result delete = new Result();
        HttpRequests.delete(app, base + "/delete", new RequestParams(), delete);
        await(delete);
        s = seen.get(3);
        assertEquals("DELETE", s.method);
        assertEquals("tok-1", header(s, "Token"));
        assertEquals(version, header(s, "Version"));

        // options: the text goes as the form field "param"
        Result options = new Result();
        HttpRequests.options(base + "/options", "{\"c\":2}", options);
        await(options);
        s = seen.get(4);
        assertEquals("OPTIONS", s.method);
        // The text arrives form-encoded as the field param, so it is decoded before the
        // comparison.
        assertEquals("param={\"c\":2}", URLDecoder.decode(s.body, "UTF-8"));
        assertEquals("tok-1", header(s, "Token"));
        // Exactly one request reached the server for each call.
        assertEquals(5, seen.size());
    }

    @Test
    public void failuresReachOnFailure() throws Exception {
        // the stand-in answers 404 for a path it does not serve
        Result missing = new Result();
        HttpRequests.get(AppContext.getInstance(), "http://clinics.example/Home/NoSuchPage", new RequestParams(), missing);
        await(missing);
        assertNull(missing.text);
        // The error message begins with the status code and a space.
        assertTrue(missing.error.getMessage().startsWith("404 "));

        // the stand-in answers 400 to a body it cannot read
        Result bad = new Result();
        HttpRequests.post("https://api.register.example/APIAccount/GetVerificationcode", "{not json", bad);
        await(bad);
        assertTrue(bad.error.getMessage().startsWith("400 "));

        // a host nobody answers for
        Result unreachable = new Result();
        // The .invalid top-level domain never resolves, so the request fails before any answer
        // arrives.
        HttpRequests.post("http://unreachable.invalid/x", "{}", unreachable);
        await(unreachable);
        assertNull(unreachable.text);
        assertNotNull(unreachable.error);
    }

    @Test
    public void withoutNetworkOnlyToasts() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, neither call sends anything. The pause gives a request time to
        // reach the server if one had been sent, and only the toast shows.
        shadowOf(cm).setActiveNetworkInfo(null);
        Result r = new Result();
        HttpRequests.get(AppContext.getInstance(), base + "/x", new RequestParams(), r);
        HttpRequests.post(base + "/y", "{}", r);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络未连接...", ShadowToast.getTextOfLatestToast());
        assertTrue(!r.done() && seen.isEmpty());
    }
}
