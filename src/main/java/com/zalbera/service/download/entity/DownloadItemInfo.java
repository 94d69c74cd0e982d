/*
 * Holds a download's progress on top of the url and path kept by the parent class: its status, the
 * bytes received so far and the total length. The setters store values as given, with no checks.
 */
package com.zalbera.service.download.entity;

/** Snapshot of a download handed to listeners: status and the current and total lengths. */
public class DownloadItemInfo extends SimpleDownloadInfo<DownloadItemInfo> {
    private static final long serialVersionUID = 1L;

    /**
     * A new item starts as waitting and stays that way until setStatus changes it.
     */
    private DownloadStatus status = DownloadStatus.waitting;
    /**
     * Both lengths default to 0 until set. Nothing here keeps currentLength at or below
     * totalLength.
     */
    private long currentLength;
    private long totalLength;

    public DownloadItemInfo() {
    }

    public DownloadItemInfo(String url, String filePath) {
        super(url, filePath);
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }
}
