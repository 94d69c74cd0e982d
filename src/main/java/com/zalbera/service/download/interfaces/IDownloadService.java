/*
 * Contract of the download service. download and reDownload start a transfer on the pool named by
 * an IPoolParameter. pause and cancel report through their own callbacks, and registered file
 * filters can reject a file. isDownloading checks either by item or by local path.
 */
package com.zalbera.service.download.interfaces;

import com.zalbera.service.download.entity.DownloadFileTask;
import com.zalbera.service.download.entity.DownloadItemInfo;
import com.zalbera.service.download.entity.SimpleDownloadInfo;
import com.zalbera.service.pool.interfaces.IPoolParameter;

import java.util.List;

/** Resumable file downloads, one at a time per local path. */
public interface IDownloadService {
    /**
     * Returns only the plain url-and-path handle, while reDownload returns a full
     * DownloadItemInfo.
     */
    SimpleDownloadInfo<?> download(String url, String filePath, IPoolParameter poolParameter);

    void cancel(SimpleDownloadInfo<?> downloadInfo, ICancelCallable callable);

    void pause(SimpleDownloadInfo<?> downloadInfo, IPauseCallable callable);

    void addDownloadFileFilter(IDownloadFileFilter downloadFileFilter);

    void removeDownloadFileFilter(IDownloadFileFilter downloadFileFilter);

    boolean isDownloading(DownloadItemInfo downloadItemInfo);

    boolean isDownloading(String filePath);

    DownloadItemInfo reDownload(String url, String filePath, IPoolParameter poolParameter);

    List<DownloadFileTask> getAllDownloading();
}
