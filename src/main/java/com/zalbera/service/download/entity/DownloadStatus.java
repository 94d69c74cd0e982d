package com.zalbera.service.download.entity;

/** State of a download; getValue() is the stored int form. */
public enum DownloadStatus {
    waitting(0), starting(1), downloading(2), pause(3), cancel(4), failed(5), finished(6);

    private final int value;

    DownloadStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
