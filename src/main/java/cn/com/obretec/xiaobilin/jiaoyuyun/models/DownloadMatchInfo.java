package cn.com.obretec.xiaobilin.jiaoyuyun.models;

/** Result of checking a download record against the file on disk. */
public enum DownloadMatchInfo {
    /** The record is finished and the file is there with the recorded length. */
    downloadInfoMatch,
    /** No record with that id. */
    downloadInfoNotExist,
    /** The file is missing. */
    fileNotExist,
    /** The file is there but its length differs from the recorded one. */
    fileLengthNotMatch
}
