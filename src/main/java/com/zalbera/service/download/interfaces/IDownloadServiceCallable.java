package com.zalbera.service.download.interfaces;

import com.zalbera.service.download.entity.DownloadItemInfo;

/** Download events, called on pool threads. */
public interface IDownloadServiceCallable {
    /** @param downloadItemInfo null when the request itself was invalid */
    void onDownloadError(DownloadItemInfo downloadItemInfo, int errorCode, String errorInfo);

    void onCurrentSizeChanged(DownloadItemInfo downloadItemInfo, double fraction, long bytesPerSecond);

    void onDownloadStatusChanged(DownloadItemInfo downloadItemInfo);

    void onDownloadSuccess(DownloadItemInfo downloadItemInfo);

    void onTotalLengthReceived(DownloadItemInfo downloadItemInfo);
}
