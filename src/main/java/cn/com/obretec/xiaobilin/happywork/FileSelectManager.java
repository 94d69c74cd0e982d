package cn.com.obretec.xiaobilin.happywork;

import android.support.annotation.Nullable;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The files chosen for the page's upload: checked against the page's limits, then posted as one
 * multipart request (field "file") to the address the page gave. The success listeners belong to
 * the pending request and are dropped once it has ended or the page starts another.
 */
public class FileSelectManager {

    private final List<File> selectFile = new ArrayList<>();
    private final List<IUploadFileSuccessListner> listeners = new ArrayList<>();
    private String uploadUrl;
    private FileLimitInfo fileLimit;

    /** Starts a new request from the page: the earlier request's selection and listeners are dropped. */
    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
        selectFile.clear();
        listeners.clear();
    }

    public void setFileLimit(FileLimitInfo fileLimit) {
        this.fileLimit = fileLimit;
    }

    public void adduploadSuccessListener(IUploadFileSuccessListner listener) {
        listeners.add(listener);
    }

    public List<File> getSelectFile() {
        return selectFile;
    }

    /** Adds the file when it exists and fits the limits; returns whether it was added. */
    public boolean selectFile(File file) {
        if (file == null || !file.isFile() || selectFile.contains(file)) {
            return false;
        }
        if (fileLimit != null) {
            if (fileLimit.getMaxCount() > 0 && selectFile.size() >= fileLimit.getMaxCount()) {
                return false;
            }
            if (fileLimit.getMaxSize() > 0 && file.length() > fileLimit.getMaxSize()) {
                return false;
            }
            String types = fileLimit.getFileTypes();
            if (types != null && types.trim().length() > 0) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                String ext = name.substring(name.lastIndexOf('.') + 1);
                boolean allowed = false;
                for (String type : types.toLowerCase(Locale.ROOT).split(",")) {
                    if (type.trim().replace(".", "").equals(ext)) {
                        allowed = true;
                    }
                }
                if (!allowed) {
                    return false;
                }
            }
        }
        selectFile.add(file);
        return true;
    }

    /** Posts the selected files; the listeners hear the result, then uiListener that it ended. */
    public void uploadFile(final IUiListener uiListener) {
        final List<File> files = new ArrayList<>(selectFile);
        final List<IUploadFileSuccessListner> pending = new ArrayList<>(listeners);
        selectFile.clear();
        listeners.clear();
        if (files.isEmpty() || uploadUrl == null) {
            if (uiListener != null) {
                uiListener.uploadFinish();
            }
            return;
        }
        PostRequest request = OkHttpUtils.post(uploadUrl).tag(this);
        for (File file : files) {
            request.params("file", file);
        }
        request.execute(new StringCallback() {
            @Override
            public String parseNetworkResponse(Response response) throws Exception {
                String body = super.parseNetworkResponse(response);
                if (body.trim().startsWith("{") && !new JSONObject(body).optBoolean("success", true)) {
                    throw new IllegalStateException(body);
                }
                return body;
            }

            @Override
            public void onResponse(boolean isFromCache, String body, Request req, @Nullable Response response) {
                List<UploadInfo> infos = new ArrayList<>();
                for (File file : files) {
                    infos.add(new UploadInfo(file.getName(), file.length(), body));
                }
                for (IUploadFileSuccessListner listener : pending) {
                    listener.onSuccess(infos);
                }
                if (uiListener != null) {
                    uiListener.uploadFinish();
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                for (IUploadFileSuccessListner listener : pending) {
                    for (File file : files) {
                        listener.onUploadFailed(file.getAbsolutePath());
                    }
                }
                if (uiListener != null) {
                    uiListener.uploadFinish();
                }
            }
        });
    }
}
