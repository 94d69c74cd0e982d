package com.zalbera.service.net.http.upload.interfaces;

/** Upload callback that also hears the bytes written so far. */
public interface IUploadResumeCallable<M> extends IUploadCallable<M> {
    void onSizeChange(long bytesWritten);
}
