/*
 * Covers HttpUtil.sendRequest in two forms: a GET by URL, and a POST that sends an object as JSON.
 * Both answer on a callback. The first test runs the README call against the server StandIn starts
 * and waits on Robolectric's captured log. The second starts a JDK HttpServer on a free loopback
 * port whose path picks the reply, and collects callback results in a queue read with a timeout.
 * Success and failure land in the same queue, so each poll expects exactly one outcome per
 * request.
 */
package com.zalbera.service.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.models.t_Object_New;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.sun.net.httpserver.HttpServer;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.net.http.expand.json.IJsonCallable;
import com.zalbera.service.utils.common.io.TWIOUtil;

import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** JSON calls through HttpUtil: the README's example against the stand-in server, and a loopback server's replies. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Test
    public void readmeExampleLogsTheFirstNewsPage() throws Exception {
        StandIn.start();
        // README "The framework in use", as written
        HttpUtil.sendRequest(Urls.QueryNewsList + "pageStart=0&pageSize=10", t_Object_New.class,
                new IJsonCallable<t_Object_New>() {
                    public void onSuccess(t_Object_New page) {   // on a pool thread
                        // Logs the page's item count and the first title. The check below expects
                        // 10 items for pageSize=10.
                        Log.i("news", page.getData().size() + " news, first: " + page.getData().get(0).getTitle());
                    }

                    public void onFailed(int code, String msg) {   // an HTTP status or a ServiceExceptionCode value
                        Log.w("news", "failed: " + code);
                    }
                });

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("news");
        // Polls the captured log up to 500 times at 20 ms, because the callback runs off the test
        // thread.
        for (int i = 0; i < 500 && logs.isEmpty(); i++) {
            Thread.sleep(20);
            logs = ShadowLog.getLogsForTag("news");
        }
        assertEquals("10 news, first: 我市新增三所公办小学", logs.get(0).msg);
    }

    /** A notice as sent and as the loopback server sends it back. */
    static class Notice implements Serializable {
        /**
         * The field names are the JSON keys in both directions, so the echoed body maps back onto
         * a Notice.
         */
        String title;
        int classId;
    }

    @Test
    public void postsTheRequestAsJsonAndReportsBadReplies() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // /echo sends the request body back; /fail answers 500; /empty answers 200 with no body
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/echo") ? exchange.getRequestBody().readAllBytes() : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // A length of 0 means a chunked body of any size, including none.
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, 0);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            // Closing the body stream ends the exchange.
            TWIOUtil.closeQuietly(out);
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
        IJsonCallable<Notice> callback = new IJsonCallable<Notice>() {
            public void onSuccess(Notice notice) {
                replies.add(notice);
            }

            public void onFailed(int code, String msg) {
                replies.add("failed " + code);
            }
        };
        try {
            Notice notice = new Notice();
            notice.title = "明天家长会";
            notice.classId = 101;
            // The object form posts the notice as JSON, and /echo returns it unchanged.
            HttpUtil.sendRequest(notice, base + "echo", Notice.class, callback);
            // A failure here would show up as a ClassCastException on the string, and a timeout as
            // a NullPointerException.
            Notice echoed = (Notice) replies.poll(10, TimeUnit.SECONDS);
            assertEquals("明天家长会", echoed.title);
            assertEquals(101, echoed.classId);

            HttpUtil.sendRequest(base + "fail", Notice.class, callback);
            // The HTTP status is passed through as the failure code.
            assertEquals("failed 500", replies.poll(10, TimeUnit.SECONDS));
            // a reply that maps to nothing is a parse failure, told to onFailed
            HttpUtil.sendRequest(base + "empty", Notice.class, callback);
            // An empty 200 body is reported with the JSON parse code, not as a null success.
            assertEquals("failed " + ServiceExceptionCode.jsonParseExceptionCode.getCodeValue(), replies.poll(10, TimeUnit.SECONDS));
            // Each request gave exactly one callback.
            assertTrue(replies.isEmpty());
        } finally {
            // stop(0) closes at once, so the port is freed even when a check fails.
            server.stop(0);
        }
    }
}
