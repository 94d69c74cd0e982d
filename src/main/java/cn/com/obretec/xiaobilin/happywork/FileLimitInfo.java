package cn.com.obretec.xiaobilin.happywork;

/**
 * Upload limits sent by the page: at most maxCount files (0: no limit), each at most maxSize
 * bytes (0: no limit), with one of the comma-separated extensions in fileTypes (empty: any).
 */
public class FileLimitInfo {
    private int maxCount;
    private long maxSize;
    private String fileTypes;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public String getFileTypes() {
        return fileTypes;
    }

    public void setFileTypes(String fileTypes) {
        this.fileTypes = fileTypes;
    }
}
