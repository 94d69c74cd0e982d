package cn.com.obretec.xiaobilin.happywork;

/** One uploaded file, handed back to the page as JSON: its name, size and the server's reply. */
public class UploadInfo {
    private String fileName;
    private long fileSize;
    private String result;

    public UploadInfo() {
    }

    public UploadInfo(String fileName, long fileSize, String result) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.result = result;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return fileName + "(" + fileSize + "): " + result;
    }
}
