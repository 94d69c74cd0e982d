/*
 * Checks DownloadServiceImpl's pause, resume, cancel, missing-file and filter paths against a file
 * uploaded before each test. Every callback the service makes is turned into a string in a
 * blocking queue. The test reads those strings in order with a timeout, so the order of service
 * events is part of what is checked. The onProgress hook is swapped per test so that it pauses or
 * cancels from inside a progress report, which stops the transfer partway through the 300,000
 * bytes.
 */
package com.zalbera.service.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.google.gson.JsonParser;
import com.zalbera.service.download.core.DownloadServiceImpl;
import com.zalbera.service.download.entity.DownloadFileTask;
import com.zalbera.service.download.entity.DownloadItemInfo;
import com.zalbera.service.download.entity.SimpleDownloadInfo;
import com.zalbera.service.download.interfaces.ICancelCallable;
import com.zalbera.service.download.interfaces.IDownloadFileFilter;
import com.zalbera.service.download.interfaces.IDownloadServiceCallable;
import com.zalbera.service.download.interfaces.IPauseCallable;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.pool.core.DefaultPoolParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DownloadServiceImpl fetching a file that a parent uploaded to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled from the service's callback threads and drained by the test thread, so it must be a
     * thread-safe queue.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * volatile because the test thread swaps it while download threads call it. It starts as a
     * no-op.
     */
    private volatile Consumer<DownloadItemInfo> onProgress = i -> { };
    /**
     * Built once per test instance with one callback. Status and total-length events are ignored.
     */
    private final DownloadServiceImpl service = new DownloadServiceImpl(new IDownloadServiceCallable() {
        public void onDownloadError(DownloadItemInfo info, int errorCode, String errorInfo) {
            events.add("error " + errorCode);
        }

        public void onCurrentSizeChanged(DownloadItemInfo info, double fraction, long bytesPerSecond) {
            onProgress.accept(info);
        }

        public void onDownloadStatusChanged(DownloadItemInfo info) {
        }

        public void onDownloadSuccess(DownloadItemInfo info) {
            // Reports the byte count reached, so a resumed download can be checked against the
            // whole file.
            events.add("finished " + info.getCurrentLength());
        }

        public void onTotalLengthReceived(DownloadItemInfo info) {
        }
    });
    /**
     * Seed 7 fills it with the same bytes on every run.
     */
    private final byte[] content = new byte[300_000];
    private String url;

    @Before
    public void uploadAFile() throws Exception {
        StandIn.start();
        new Random(7).nextBytes(content);
        // Uploaded as a multipart form whose file part is named pic, with the other parts sent as
        // plain fields.
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("busiType", "personPhoto").addFormDataPart("userId", "2001")
                .addFormDataPart("pic", "lesson.mp3", RequestBody.create(MediaType.parse("audio/mpeg"), content)).build();
        String reply = new OkHttpClient().newCall(new Request.Builder().url(Urls.UploadService).post(form).build())
                .execute().body().string();
        // The reply's data field holds the URL that later downloads fetch.
        url = JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
    }

    private String next() throws InterruptedException {
        // Gives null after 20 seconds without an event, which fails the equality checks instead of
        // hanging.
        return events.poll(20, TimeUnit.SECONDS);
    }

    private String download(String from, String name) throws Exception {
        String path = new File(folder.getRoot(), name).getPath();
        // Outcomes are read from the queue, not from this call. The pool parameter is the shared
        // default one.
        service.download(from, path, DefaultPoolParameter.getInstance());
        return path;
    }

    @Test
    public void pausedDownloadResumesToTheWholeFile() throws Exception {
        // Pausing from inside a progress callback stops the transfer midway. The pause result
        // arrives through its own callback.
        onProgress = info -> service.pause(info, new IPauseCallable() {
            public void onSuccess(SimpleDownloadInfo<?> downloadInfo) {
                events.add("paused " + ((DownloadItemInfo) downloadInfo).getCurrentLength());
            }

            public void onFailed(SimpleDownloadInfo<?> downloadInfo, int code, String info) {
                events.add("pause failed");
            }
        });
        String path = download(url, "lesson.mp3");
        // A pause is reported first as an error carrying the pause code, before the pause callback
        // fires.
        assertEquals("error " + ServiceExceptionCode.taskPauseCode.getCodeValue(), next());
        // The part already written stays on disk, strictly between empty and full.
        long partial = new File(path).length();
        assertTrue(partial + " bytes", partial > 0 && partial < content.length);
        // The pause callback's length equals the size on disk.
        assertEquals("paused " + partial, next());
        // No further events may follow the pause within one second.
        assertEquals(null, events.poll(1, TimeUnit.SECONDS));

        onProgress = info -> { };
        // Same URL and path as before, now with the no-op hook.
        download(url, "lesson.mp3");
        // The finish reports all 300,000 bytes, and the file then has to match the upload byte for
        // byte.
        assertEquals("finished " + content.length, next());
        assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void cancelMissingFileAndFilterEndTheDownload() throws Exception {
        onProgress = info -> service.cancel(info, new ICancelCallable() {
            public void onSuccess(SimpleDownloadInfo<?> downloadInfo) {
                events.add("cancelled");
            }

            public void onFailed(SimpleDownloadInfo<?> downloadInfo, int code, String info) {
                events.add("cancel failed");
            }
        });
        String path = download(url, "cancelled.mp3");
        // Like a pause, a cancel shows first as an error with its own code, then through the
        // cancel callback.
        assertEquals("error " + ServiceExceptionCode.taskCancelCode.getCodeValue(), next());
        assertEquals("cancelled", next());
        // The path is no longer reported as downloading once it is cancelled.
        assertFalse(service.isDownloading(path));
        onProgress = info -> { };

        // A file unknown to the server gives its HTTP status as the error code.
        download(System.getProperty("xiaobilin.server") + "files/999999/none.mp3", "none.mp3");
        assertEquals("error 404", next());

        service.addDownloadFileFilter(new IDownloadFileFilter() {
            public boolean checkFile(DownloadFileTask task) {
                // Passes only files under 1000 bytes. The 300,000-byte upload fails.
                return task.getTotalLength() < 1000;
            }

            public void onCheckFailed(DownloadItemInfo info, int errorCode, String errorInfo) {
                events.add("filtered " + errorCode);
            }

            public void onCheckSuccess(DownloadItemInfo info) {
            }
        });
        download(url, "too-big.mp3");
        // A failed check reaches the filter's own callback first, then the service's error
        // callback with the same code.
        assertEquals("filtered " + ServiceExceptionCode.fileNotPassFilterCode.getCodeValue(), next());
        assertEquals("error " + ServiceExceptionCode.fileNotPassFilterCode.getCodeValue(), next());
    }
}
