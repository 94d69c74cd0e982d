/*
 * Names a download by its source url and the file path it is written to, both stored as given. The
 * type parameter is passed on to BaseEntity, and DownloadItemInfo passes its own type.
 */
package com.zalbera.service.download.entity;

import com.zalbera.service.entity.BaseEntity;

/** A download named by its url and the local file it is written to. */
public class SimpleDownloadInfo<T> extends BaseEntity<T> {
    private static final long serialVersionUID = 1L;

    private String url;
    private String filePath;

    /**
     * The no-argument constructor leaves url and filePath null until the setters fill them.
     */
    public SimpleDownloadInfo() {
    }

    public SimpleDownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
