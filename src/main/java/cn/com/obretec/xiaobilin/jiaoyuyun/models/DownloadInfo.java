/*
 * Serializable holder for one download record: its id and source url, where the file is stored
 * (filePath, fileName), the labels type and tag, its priority, its status code and its byte
 * counts. Each field has a plain getter and setter that accept any value without checks.
 */
package cn.com.obretec.xiaobilin.jiaoyuyun.models;

import java.io.Serializable;

/** One record of the download queue. status holds DownloadStatus.getValue(). */
public class DownloadInfo implements Serializable {
    /**
     * A fixed id keeps serialized records readable after compatible changes, instead of relying on
     * an id computed from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String url;
    private String filePath;
    private String fileName;
    private String type;
    private String tag;
    private int priority;
    private int status;
    /**
     * Expected full length of the file. As a primitive it is zero until set, so a caller computing
     * a ratio from it must handle zero.
     */
    private long totalLength;
    /**
     * Length received so far; it also starts at zero and is compared with totalLength to judge
     * completeness.
     */
    private long currentLength;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }
}
