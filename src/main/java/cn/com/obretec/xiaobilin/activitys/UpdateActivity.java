/*
 * Downloads an APK from the "app_url" extra on a background thread and writes it to a cache file
 * named after "app_name". Progress reaches the UI thread through showProgress. When the copy
 * completes, install hands the file to the system installer through a VIEW intent and closes the
 * screen. A failed request or stream shows a failure text instead.
 */
package cn.com.obretec.xiaobilin.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new version ("app_url") with its progress and hands the file to the package installer.
 */
public class UpdateActivity extends BaseActivity {
    private ProgressBar mProgressBar;
    private TextView mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        String name = getIntent().getStringExtra("app_name");
        final String url = getIntent().getStringExtra("app_url");
        ((TextView) findViewById(R.id.update_title)).setText(name);
        mProgressBar = (ProgressBar) findViewById(R.id.update_progress);
        mStatus = (TextView) findViewById(R.id.update_status);
        // The external cache is preferred. getExternalCacheDir returns null when external storage
        // is unavailable, so the internal cache is the fallback.
        final File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), name + ".apk");
        // The network call blocks, so it runs off the main thread; every UI change it causes goes
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, file);
            }
        }).start();
    }

    private void download(String url, final File file) {
        Response response = null;
        OutputStream out = null;
        try {
            response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            // A non-2xx status becomes an IOException, so it reaches the same failure text as a
            // broken connection.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length, and progress then becomes
            // indeterminate.
            long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Percent uses long arithmetic: 4,194,304 of 8,388,608 bytes gives 419,430,400 /
                // 8,388,608 = 50. With the total unknown, -1 tells showProgress to switch the bar
                // to indeterminate.
                showProgress(total > 0 ? (int) (done * 100 / total) : -1);
            }
            // Closed before install so the file is complete on disk when the installer reads it;
            // closing again in the finally block has no further effect.
            out.close();
            response.close();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    install(file);
                }
            });
        } catch (IOException | IllegalArgumentException e) {
            // Reached for I/O failures and for the IllegalArgumentException that Request.Builder
            // throws on a URL it cannot parse.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mStatus.setText(getString(R.string.update_failed));
                }
            });
        } finally {
            // Cleanup for the failure path; on success both were already closed above.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    private void showProgress(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A negative percent means the length is unknown: the bar spins and the status
                // text keeps its last value.
                mProgressBar.setIndeterminate(percent < 0);
                if (percent >= 0) {
                    mProgressBar.setProgress(percent);
                    mStatus.setText(percent + "%");
                }
            }
        });
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK starts it in its own
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        finish();
    }
}
