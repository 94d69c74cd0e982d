/*
 * Shows a one-button dialog that records microphone audio to an AMR file named by the current
 * time. On the second press it hands the file to the shared FileSelectManager for upload. The
 * recorder field doubles as the state: null means idle and non-null means recording. start,
 * release and stopAndUpload change it, and the dismiss listener checks it to delete an unfinished
 * clip.
 */
package cn.com.obretec.xiaobilin.happywork;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.jiaoyuyun.utils.InternalStorageFileDirectory;

import java.io.File;

/**
 * Records a voice clip for the page: the button starts recording, a second press stops it and
 * uploads the clip through the file selection; closing the dialog while recording drops the clip.
 */
public class RecorderDialog extends Dialog {

    private final Activity activity;
    private MediaRecorder recorder;
    private File recordFile;

    public RecorderDialog(final Activity activity) {
        super(activity);
        this.activity = activity;
        setTitle("录音");
        final Button button = new Button(activity);
        button.setText("开始录音");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed start leaves recorder null and the label unchanged, so the next press
                // tries again.
                if (recorder == null) {
                    if (start()) {
                        button.setText("停止并上传");
                    }
                } else {
                    stopAndUpload();
                    // release has already set recorder to null, so the dismiss listener below
                    // keeps the uploaded file.
                    dismiss();
                }
            }
        });
        setContentView(button);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                // Only reached when the dialog closes while still recording; the partial clip is
                // released and deleted.
                if (recorder != null) {
                    release();
                    recordFile.delete();
                }
            }
        });
    }

    private boolean start() {
        // The result of mkdirs is not checked; an unusable folder makes prepare throw, which the
        // catch below handles.
        File dir = new File(InternalStorageFileDirectory.recorder.getValue());
        dir.mkdirs();
        recordFile = new File(dir, System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            // Frees the half-configured recorder and resets the state to idle.
            recorder.release();
            recorder = null;
            Toast.makeText(activity, "无法录音", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /** Stops and frees the recorder; false when nothing was captured, so the clip is unusable. */
    private boolean release() {
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped before any audio was captured
            stopped = false;
        }
        // Runs even when stop failed, so the native recorder is freed in both cases.
        recorder.release();
        recorder = null;
        return stopped;
    }

    private void stopAndUpload() {
        if (!release()) {
            recordFile.delete();
            Toast.makeText(activity, "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        FileSelectManager manager = FileSelectFactory.getFileSelectManager();
        // selectFile refuses a clip beyond the page's count, size or type limits; then nothing is
        // uploaded and the file stays on disk.
        if (manager.selectFile(recordFile)) {
            // No IUiListener is given, so only the listeners the page registered hear the result.
            manager.uploadFile(null);
        }
    }
}
