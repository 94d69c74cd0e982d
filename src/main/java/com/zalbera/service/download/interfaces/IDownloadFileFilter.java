package com.zalbera.service.download.interfaces;

import com.zalbera.service.download.entity.DownloadFileTask;
import com.zalbera.service.download.entity.DownloadItemInfo;

/** Decides whether a download may go on once its total length is known. */
public interface IDownloadFileFilter {
    /** @return false to reject the file */
    boolean checkFile(DownloadFileTask downloadFileTask);

    void onCheckFailed(DownloadItemInfo downloadItemInfo, int errorCode, String errorInfo);

    void onCheckSuccess(DownloadItemInfo downloadItemInfo);
}
