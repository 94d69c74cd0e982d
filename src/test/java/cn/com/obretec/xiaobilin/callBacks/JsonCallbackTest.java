/*
 * Checks how JsonCallback turns a JSON reply into the value passed to onResponse, or the exception
 * passed to onError. Before each test, a loopback HttpServer starts; it sends back, as the
 * response body, whatever text the request's reply parameter carries, so each test states the
 * exact reply it wants. fetch sends that reply through OkHttpUtils with caching off, then pumps
 * the main looper until either callback fires. The fun argument chooses between mapping the data
 * field (0) and mapping the whole body (1).
 */
package cn.com.obretec.xiaobilin.callBacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JsonCallback's reading of the backend's replies, fetched through OkHttpUtils from a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // the reply body is the request's "reply" parameter
            String query = exchange.getRequestURI().getQuery();
            // Takes everything after a leading "reply=" and URL-decodes it, so the reply parameter
            // must come first in the query.
            byte[] body = java.net.URLDecoder.decode(query.substring("reply=".length()), "UTF-8")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The body length is known before sending, so the response is sent with a fixed
            // length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/x.do?";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Holds what the callback delivered. done is set by either callback, and the polling loop in
     * fetch reads it.
     */
    private static class Outcome {
        Object data;
        Exception error;
        boolean done;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Outcome fetch(String reply, Class<?> clazz, int fun) throws InterruptedException {
        final Outcome o = new Outcome();
        // NO_CACHE makes every call reach the server, so each test sees only the reply it sent.
        OkHttpUtils.get(base).tag(this).cacheKey("test").cacheMode(CacheMode.NO_CACHE).params("reply", reply)
                .execute(new JsonCallback<Object>((Class) clazz, fun) {
                    @Override
                    public void onResponse(boolean isFromCache, Object t, Request request, Response response) {
                        o.data = t;
                        o.done = true;
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Calls the superclass first, so JsonCallback's own error handling still
                        // runs before the outcome is recorded.
                        super.onError(isFromCache, call, response, e);
                        o.error = e;
                        o.done = true;
                    }
                });
        // Polls up to 1000 times with a 10 ms sleep, about 10 seconds in all. It idles the main
        // looper on each pass, because the callbacks run there.
        for (int i = 0; i < 1000 && !o.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", o.done);
        return o;
    }

    @Test
    public void successHandsBackTheData() throws Exception {
        // With fun 0 and success true, the data object is mapped to the requested class, here a
        // JsonObject with its name and userId.
        Outcome o = fetch("{\"success\":true,\"data\":{\"name\":\"张三\",\"userId\":7}}", JsonObject.class, 0);
        assertNull(o.error);
        JsonObject data = (JsonObject) o.data;
        assertEquals("张三", data.get("name").getAsString());
        assertEquals(7, data.get("userId").getAsInt());

        // A string in data, mapped to String.class, comes back as the bare string.
        o = fetch("{\"success\":true,\"data\":\"token-1\"}", String.class, 0);
        assertEquals("token-1", o.data);
    }

    @Test
    public void failureRaisesTheDataText() throws Exception {
        // When success is false, onError receives an exception whose message is the data text, and
        // no data is delivered.
        Outcome o = fetch("{\"success\":false,\"data\":\"密码错误\"}", JsonObject.class, 0);
        assertNull(o.data);
        assertEquals("密码错误", o.error.getMessage());
    }

    @Test
    public void emptyArrayGivesNull() throws Exception {
        // An empty data array gives null data and no error.
        Outcome o = fetch("{\"success\":true,\"data\":[]}", JsonObject.class, 0);
        assertNull(o.error);
        assertNull(o.data);
    }

    @Test
    public void funOneMapsTheWholeBody() throws Exception {
        // With fun 1, the whole body is mapped, keeping the success flag and the full two-item
        // array.
        Outcome o = fetch("{\"success\":true,\"data\":[{\"id\":1},{\"id\":2}]}", JsonObject.class, 1);
        assertNull(o.error);
        JsonObject body = (JsonObject) o.data;
        assertTrue(body.get("success").getAsBoolean());
        assertEquals(2, body.getAsJsonArray("data").size());
    }
}
