package com.zalbera.service.download.entity;

import com.zalbera.service.net.http.core.callable.HttpTask;

/**
 * A registered download with the HTTP task that runs it. Two tasks are equal when they write the
 * same file. The task is transient, so copyEntity() hands out a plain snapshot.
 */
public class DownloadFileTask extends DownloadItemInfo {
    private static final long serialVersionUID = 1L;

    private transient HttpTask<?> httpTask;

    public DownloadFileTask() {
    }

    public DownloadFileTask(String url, String filePath) {
        super(url, filePath);
    }

    public HttpTask<?> getHttpTask() {
        return httpTask;
    }

    public void setHttpTask(HttpTask<?> httpTask) {
        this.httpTask = httpTask;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadFileTask)) {
            return false;
        }
        String path = ((DownloadFileTask) o).getFilePath();
        return getFilePath() == null ? path == null : getFilePath().equals(path);
    }

    @Override
    public int hashCode() {
        return getFilePath() == null ? 0 : getFilePath().hashCode();
    }
}
