package com.zalbera.service.net.http.upload.interfaces;

/** Result of an upload: the parsed reply or an error, with the uploaded file's path. */
public interface IUploadCallable<M> {
    void onSuccess(M result, String filePath);

    void onFailed(int errorCode, String msg, String filePath);
}
