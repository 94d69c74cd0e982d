// Stands in for okhttputils (com.lzy.okhttputils), written from this app's callers.
package com.lzy.okhttputils.request;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/** POST: a form body, or a multipart body when a file is among the params. */
public class PostRequest extends BaseRequest<PostRequest> {

    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest params(String key, File file) {
        fileKeys.add(key);
        files.add(file);
        return this;
    }

    @Override
    protected Request.Builder newBuilder(ProgressListener listener) {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                for (String value : e.getValue()) form.add(e.getKey(), value);
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                for (String value : e.getValue()) multipart.addFormDataPart(e.getKey(), value);
            }
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(fileKeys.get(i), file.getName(), RequestBody.create(mediaType, file));
            }
            body = multipart.build();
        }
        return new Request.Builder().url(url).post(new CountingBody(body, listener));
    }

    /** Reports the bytes written so far to the listener. */
    private static class CountingBody extends RequestBody {
        private final RequestBody body;
        private final ProgressListener listener;

        CountingBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onProgress(written, total);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
