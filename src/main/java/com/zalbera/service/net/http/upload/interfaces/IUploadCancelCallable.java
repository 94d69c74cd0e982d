package com.zalbera.service.net.http.upload.interfaces;

/** Told when an upload is cancelled; alreadySending is true once the request had gone out. */
public interface IUploadCancelCallable<M> {
    void onCancelUploadFile(String filePath, boolean alreadySending);
}
