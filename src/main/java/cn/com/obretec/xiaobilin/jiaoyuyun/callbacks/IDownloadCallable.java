package cn.com.obretec.xiaobilin.jiaoyuyun.callbacks;

import com.zalbera.service.download.entity.DownloadStatus;

/** Events of the download queue, delivered on the main thread; ids are DownloadInfo ids. */
public interface IDownloadCallable {
    void onDownloadInfoAdd(int id);

    void onDownloadInfoRemove(int id);

    void onDownloadStatusChanged(int id, DownloadStatus status);

    void onTotalLengthReceived(int id, long total);

    void onCurrentSizeChanged(int id, double downloadPercent, long speed);

    void onDownloadSuccess(int id);

    void onDownloadError(int id, int type, String errorMsg);
}
