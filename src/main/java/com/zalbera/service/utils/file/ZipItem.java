/*
 * Mutable holder for one item's id, name and path strings, with plain getters and setters and no
 * checks or defaults beyond null.
 */
package com.zalbera.service.utils.file;

public class ZipItem {

    private String fileId;
    private String fileName;
    private String filePath;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
