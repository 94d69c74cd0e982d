/*
 * Tests HttpUtil uploads against an in-process HttpServer on a random loopback port, which answers
 * each request with the byte length and UTF-8 text of the body it received, as JSON. The Recorder
 * puts each result, failure and cancel on a shared queue that each test drains with a ten-second
 * poll, and it checks that progress reports keep growing. A request to /hold counts down held and
 * then waits on release, so a test can cancel while the server still has the request. stopServer
 * counts release down before stopping, so no handler stays parked.
 */
package com.zalbera.service.net.http.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.net.http.HttpUtil;
import com.zalbera.service.net.http.upload.core.HttpUploadFileServiceImpl;
import com.zalbera.service.net.http.upload.core.IUploadService;
import com.zalbera.service.net.http.upload.interfaces.IUploadCancelCallable;
import com.zalbera.service.net.http.upload.interfaces.IUploadResumeCallable;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Uploads through HttpUtil to a loopback server that answers with what it received. */
@RunWith(RobolectricTestRunner.class)
public class HttpUploadTest {

    /** The server's reply: the request body's length and text. */
    static class Received {
        /**
         * Byte count of the request body; the resume test compares it with the last progress
         * value.
         */
        long size;
        String body;
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * Counted down by the /hold handler after it has read the body, so the cancel test knows the
     * request reached the server.
     */
    private final CountDownLatch held = new CountDownLatch(1);
    /**
     * Keeps a /hold handler waiting, up to ten seconds, until stopServer counts it down.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Results and text markers from Recorder, in arrival order; next() takes them off.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * A non-ASCII form field: the server decodes the body as UTF-8, so the contains checks pass
     * only if the field went out as UTF-8 bytes.
     */
    private final Map<String, String> params = Collections.singletonMap("studentName", "刘小明");
    private final Recorder recorder = new Recorder();

    /** Hears results, progress and cancels. */
    class Recorder implements IUploadResumeCallable<Received>, IUploadCancelCallable<Received> {
        /**
         * Last progress value; volatile because the test thread reads it after the callbacks have
         * written it.
         */
        volatile long written;

        public void onSuccess(Received result, String filePath) {
            events.add(result);
        }

        public void onFailed(int errorCode, String msg, String filePath) {
            events.add("failed " + errorCode);
        }

        public void onSizeChange(long bytesWritten) {
            // Each report must be strictly larger than the one before it; written is never reset,
            // so this also spans both uploads that share this Recorder.
            assertTrue(bytesWritten > written);
            written = bytesWritten;
        }

        public void onCancelUploadFile(String filePath, boolean alreadySending) {
            events.add("cancelled " + alreadySending);
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base reads it back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool, so a parked /hold handler does not stop other requests from being served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            Received r = new Received();
            // The whole body is read before any reply, so size counts every byte the client sent.
            byte[] body = exchange.getRequestBody().readAllBytes();
            r.size = body.length;
            r.body = new String(body, StandardCharsets.UTF_8);
            // Only /hold parks, and the wait is bounded, so a test that never releases still ends.
            if (exchange.getRequestURI().getPath().equals("/hold")) {
                held.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] reply = new Gson().toJson(r).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length is the encoded byte count, not the string length, because the reply can
            // hold non-ASCII text.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // Release first so no parked handler thread is left waiting once the server stops.
        release.countDown();
        server.stop(0);
    }

    private File homework() throws Exception {
        File file = folder.newFile("homework.txt");
        // 第一题 and the space take 10 bytes in UTF-8 (three characters of three bytes each, plus
        // one), followed by 5 ASCII bytes, 15 in all.
        Files.write(file.toPath(), "第一题 3+4=7".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private Object next() throws InterruptedException {
        // Returns null after ten seconds with nothing queued, so a missing callback fails the test
        // instead of hanging it.
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void uploadsChineseFieldAndFileThenResumesFromAnOffset() throws Exception {
        File file = homework();
        // The result comes through Recorder.onSuccess on the queue, not as a return value.
        HttpUtil.upload(base + "upload", file, params, Received.class, recorder);
        Received whole = (Received) next();
        assertTrue(whole.body, whole.body.contains("刘小明") && whole.body.contains("第一题 3+4=7"));

        // "第一题 " is 10 bytes in UTF-8: the resumed upload sends the rest, reporting the bytes written so far
        HttpUtil.uploadRandomAccessFile(base + "upload", file, params, Received.class, recorder, 10);
        Received rest = (Received) next();
        assertTrue(rest.body, rest.body.contains("刘小明") && rest.body.contains("3+4=7"));
        assertFalse(rest.body, rest.body.contains("第一题"));
        // The size the server counted must equal the last progress value, so progress covers the
        // whole request body, form field included, not just the file bytes.
        assertEquals(rest.size, recorder.written);
    }

    @Test
    public void cancelWhileSendingIsACancelAndAFailureIsNot() throws Exception {
        // Sent to /hold, so the server keeps the request open while the cancel happens.
        IUploadService<Received> upload = HttpUtil.upload(base + "hold", homework(), params, Received.class, recorder);
        ((HttpUploadFileServiceImpl<Received>) upload).setUploadCancelCallable(recorder);
        // Waits until the server has read the body, so the upload is mid-request when cancelled.
        assertTrue(held.await(10, TimeUnit.SECONDS));
        upload.cancel();
        // true is the alreadySending flag: the request had already gone out.
        assertEquals("cancelled true", next());

        HttpUploadFileServiceImpl<Received> empty =
                new HttpUploadFileServiceImpl<>(base + "upload", folder.newFile("empty.txt"), Received.class, params, recorder);
        empty.setUploadCancelCallable(recorder);
        empty.execute();
        // An empty file ends in onFailed with the file-upload-failed code, not in a cancel.
        assertEquals("failed " + ServiceExceptionCode.fileUploadFailedCode.getCodeValue(), next());
        // Nothing else was queued: no stray cancel or second result follows the failure.
        assertTrue(events.isEmpty());
    }
}
