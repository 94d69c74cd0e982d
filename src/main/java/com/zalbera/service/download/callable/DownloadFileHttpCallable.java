/*
 * Streams an HTTP response body onto the end of a local file, so a partly downloaded file is
 * resumed rather than restarted. The constructor records the file's current length, addHttpHeader
 * asks the server to start from that offset, and onHandleResponseData appends the bytes while
 * reporting total length, progress, speed and status to the shared download callback. Response
 * data passes a system filter and then the user filters before any byte is written. Cancel and
 * pause are polled between buffers. Each exit ends in onDownloadSuccess or onDownloadError, which
 * both fire the pending cancel or pause callback.
 */
package com.zalbera.service.download.callable;

import com.zalbera.service.download.entity.DownloadFileTask;
import com.zalbera.service.download.entity.DownloadItemInfo;
import com.zalbera.service.download.entity.DownloadStatus;
import com.zalbera.service.download.interfaces.IDownloadFileFilter;
import com.zalbera.service.download.interfaces.IDownloadServiceCallable;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.pool.ThreadUtil;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;
import com.zalbera.service.utils.common.io.TWIOUtil;
import com.zalbera.service.utils.file.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * File downloadFileHttp Callable.
 */
public class DownloadFileHttpCallable extends AbstractFileHttpCallable {

    /**
     * Logger Flag.
     */
    private static final String logTag = DownloadFileHttpCallable.class.getSimpleName();

    /**
     * Download callback interface.
     */
    private IDownloadServiceCallable downloadCallable;

    /**
     * file Filter implement.
     */
    private List<IDownloadFileFilter> fileFilters;

    /**
     * Has Downloaded Length.
     */
    private long initialLength = 0;

    /**
     * Whatever is already on disk counts as downloaded, so progress and the total both start from
     * the existing file length.
     */
    public DownloadFileHttpCallable(DownloadFileTask downloadFileTask, IDownloadServiceCallable callable,
            List<IDownloadFileFilter> fileFilters) {
        super(downloadFileTask);
        this.fileFilters = fileFilters;
        this.downloadCallable = callable;
        this.initialLength = getFile().length();
        this.downloadFileTask.setCurrentLength(initialLength);
    }

    @Override
    public void onHandleResponseData(final HttpEntity httpEntity) {
        if (httpEntity == null) {
            Logger.w(logTag, "httpEntity is null .");
            return;
        }
        InputStream is = null;
        BufferedOutputStream bos = null;
        // The length of this response only, which covers the remaining bytes after the resume
        // offset; it may be negative when the server sends no length.
        long contentLength = httpEntity.getContentLength();
        try {
            is = httpEntity.getContent();
        } catch (IOException e) {
            Logger.e(logTag, "download file occur error.", e);
            // The request is aborted before the exception leaves, so the connection is not left
            // open.
            getHttpService().abortRequest();
            throw new HttpException(ServiceExceptionCode.httpIOExceptionCode.getCodeValue(), e.getLocalizedMessage());
        }

        // get download file path
        File file = getFile();
        if (file == null) {
            Logger.e(logTag, "file object is null.");
            // abort download request
            if (getHttpService() != null) {
                getHttpService().abortRequest();
            }
            return;
        }

        long length = 0;
        long totalLength = 0;
        int updateCount = 0;
        long startPointTime = System.currentTimeMillis();
        int bufferSize = 512;
        // For example, 300,000 bytes already on disk and 700,000 bytes in the response give a
        // total of 1,000,000, which is the figure every progress ratio divides by.
        long totalDataLength = initialLength + contentLength;
        notifyTotalLength(totalDataLength);

        //filter file response data
        boolean result = getHttpService().filterResponseData(httpEntity, totalDataLength);
        // A true result means the system filter or a user filter rejected the file, so nothing is
        // written.
        if (result) {
            throw new HttpException(ServiceExceptionCode.fileNotPassFilterCode.getCodeValue(), "file is filter.");
        }

        notifyStatus(DownloadStatus.downloading);
        byte[] bytes = new byte[bufferSize];
        try {
            if (!FileUtil.makeDir(file.getParentFile())) {
                throw new HttpException(ServiceExceptionCode.ioExceptionCode.getCodeValue(), file.getParentFile()
                        + " make error.");
            }
            // The stream is opened in append mode, so new bytes land after the part already saved,
            // matching the offset requested in addHttpHeader.
            bos = new BufferedOutputStream(new FileOutputStream(file, true));
            int readLength = is.read(bytes);
            long speed = 0;
            long total = 0;
            // Cancel and pause are checked before each buffer is written, so at most one more
            // buffer reaches the file after either is requested.
            while (readLength != -1) {
                // 判断任务是否取消或者暂停
                if (getHttpService().isCancel()) {
                    throw new HttpException(ServiceExceptionCode.taskCancelCode.getCodeValue(), "task is cancel.");
                }

                if (getHttpService().isPause()) {
                    throw new HttpException(ServiceExceptionCode.taskPauseCode.getCodeValue(), "task is pause.");
                }

                // length counts every byte of this response, while total and totalLength are reset
                // after each progress report.
                bos.write(bytes, 0, readLength);
                length = length + readLength;
                total = total + readLength;
                totalLength = totalLength + readLength;
                updateCount++;

                // 计算速度
                if (10 * total / totalDataLength >= 1 || updateCount >= 5000) {
                    long endPointTime = System.currentTimeMillis();
                    // Speed is in bytes per second over the last window, and Math.max keeps the
                    // divisor at least 1 ms. For example, 100,000 bytes in 250 ms gives 400,000.
                    speed = 1000 * totalLength / Math.max(1, endPointTime - startPointTime);

                    updateCount = 0;
                    // 速率计算，不能每次都计算，10%计算一次
                    notifyCurrentSize(initialLength + length, totalDataLength, speed);
                    totalLength = 0;
                    total = 0;
                    startPointTime = endPointTime;
                }
                readLength = is.read(bytes);
            }
            bos.close();
            is.close();
            // The byte count is checked only when the server sent a length, so a short or long
            // body fails the download instead of being reported as finished.
            if (contentLength >= 0 && contentLength != length) {
                throw new HttpException(ServiceExceptionCode.httpFileLengthErrorCode.getCodeValue(),
                        "dataLength != getLen,dataLength=" + contentLength + ";getLen =" + length + ", download failed.");
            }

            // 更新文件大小
            notifyCurrentSize(initialLength + length, totalDataLength, speed);

            onDownloadSuccess();
        } catch (IOException e) {
            if (getHttpService() != null) {
                getHttpService().abortRequest();
            }
            throw new HttpException(ServiceExceptionCode.ioExceptionCode.getCodeValue(), e);
        } catch (HttpException e) {
            if (getHttpService() != null) {
                getHttpService().abortRequest();
            }
            throw e;
        } finally {
            // The streams are closed quietly again here because an exception can skip the explicit
            // closes above.
            if (bos != null) {
                TWIOUtil.closeQuietly(bos);
            }

            if (httpEntity != null) {
                TWIOUtil.closeQuietly(is);
            }
        }
    }

    /**
     *通知完成长度.
     */
    private void notifyCurrentSize(long finishLength, long totalLength, long speedSize) {
        // The task is updated before the callback sees it, and the callback gets a copy, so the
        // listener cannot change the live task.
        downloadFileTask.setCurrentLength(finishLength);
        if (downloadCallable != null) {
            DownloadItemInfo downloadItemInfo = downloadFileTask.copyEntity();
            synchronized (downloadCallable) {
                try {
                    // The ratio runs from 0 to 1 against the total that includes the resumed part.
                    // A listener's RuntimeException is logged so the transfer keeps going.
                    downloadCallable.onCurrentSizeChanged(downloadItemInfo, ((double) finishLength) / totalLength, speedSize);
                } catch (RuntimeException e) {
                    Logger.e(logTag, e.getLocalizedMessage(), e);
                }
            }
        }
    }

    /**
     * Status callbacks run on the pool through ThreadUtil rather than on the download thread, so
     * they can arrive after later progress callbacks.
     */
    private void notifyStatus(DownloadStatus status) {
        downloadFileTask.setStatus(status);
        if (downloadCallable != null) {
            synchronized (downloadCallable) {
                ThreadUtil.execute(new IRunnableExecuteWork() {

                    // The snapshot is taken when the work object is built, not when it runs, so
                    // each callback sees the status that was set here.
                    DownloadItemInfo downloadItemInfo = downloadFileTask.copyEntity();

                    @Override
                    public void run() {
                        downloadCallable.onDownloadStatusChanged(downloadItemInfo);
                        // For a finished download, onDownloadSuccess follows the status change,
                        // and its RuntimeException is only logged.
                        if (DownloadStatus.finished == status) {
                            try {
                                downloadCallable.onDownloadSuccess(downloadItemInfo);
                            } catch (RuntimeException e) {
                                Logger.e(logTag, e.getLocalizedMessage(), e);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 通知总长度
     * 最开始收到的第一个包，此时为文件总大小
     */
    private void notifyTotalLength(long totalLength) {
        // Called once per response, before any bytes are read.
        downloadFileTask.setTotalLength(totalLength);
        if (downloadCallable != null) {
            DownloadItemInfo downloadItemInfo = downloadFileTask.copyEntity();
            synchronized (downloadCallable) {
                try {
                    downloadCallable.onTotalLengthReceived(downloadItemInfo);
                } catch (RuntimeException e) {
                    Logger.e(logTag, e.getLocalizedMessage(), e);
                }
            }
        }
    }

    /**
     * Passes a copy of the task with the code and message to the callback, and a RuntimeException
     * from the callback is only logged.
     */
    private void handleError(int code, String error) {
        if (downloadCallable != null) {
            DownloadItemInfo downloadItemInfo = downloadFileTask.copyEntity();
            synchronized (downloadCallable) {
                try {
                    downloadCallable.onDownloadError(downloadItemInfo, code, error);
                } catch (RuntimeException e) {
                    Logger.e(logTag, e.getLocalizedMessage(), e);
                }
            }
        }
    }

    @Override
    public void addHttpHeader(Map<String, String> headfield) {
        super.addHttpHeader(headfield);
        // 指定续传文件未初始化的文件路径
        File file = getFile();
        if (file == null) {
            Logger.e(logTag, "file object is null.");
        } else {
            // A non-empty file means a resume, and its length becomes the RANGE header value,
            // which is the same offset the constructor stored as initialLength.
            long testLength = file.length();
            if (testLength > 0) {
                Logger.i(logTag, "testlength url:" + getHttpService().getUrl() + " path:" + file.getPath() + " point:"
                        + testLength, true);
                headfield.put("RANGE", String.valueOf(testLength));
            }
        }
    }

    @Override
    public boolean filterResponseData(Long dataLength) {

        //process system filter
        boolean result = super.filterResponseData(dataLength);

        //process user filter
        boolean boo = true;
        if (fileFilters != null) {
            DownloadItemInfo downloadItemInfo = downloadFileTask.copyEntity();
            synchronized (fileFilters) {
                boo = true;
                // Filters run in list order. Each one that passes gets onCheckSuccess, and the
                // first that fails gets onCheckFailed and stops the loop, so later filters are
                // never asked.
                for (IDownloadFileFilter downloadFileFilter : fileFilters) {
                    // checkFile sees the live task, while the callbacks get a snapshot copy.
                    boo = downloadFileFilter.checkFile(downloadFileTask) && boo;
                    if (!boo) {
                        downloadFileFilter.onCheckFailed(downloadItemInfo, ServiceExceptionCode.fileNotPassFilterCode.getCodeValue(),
                                "file not pass filter");
                        break;
                    }
                    downloadFileFilter.onCheckSuccess(downloadItemInfo);
                }
            }
        }
        //std exception not filter
        return result || !boo;
    }

    @Override
    protected void onDownloadError(int code, String errorInfo) {
        // The cancel and pause codes thrown from the read loop become their own statuses, and
        // every other code counts as failed.
        if (ServiceExceptionCode.taskCancelCode.getCodeValue() == code) {
            notifyStatus(DownloadStatus.cancel);
        } else if (ServiceExceptionCode.taskPauseCode.getCodeValue() == code) {
            notifyStatus(DownloadStatus.pause);
        } else {
            notifyStatus(DownloadStatus.failed);
        }
        handleError(code, errorInfo);
        // Runs after the status and error callbacks, so a cancel or pause caller is told last.
        notifyCancelOrPause();
    }

    @Override
    public void onTaskStart() {
        Logger.i(logTag, "download Start download id = " + downloadFileTask, true);
        super.onTaskStart();
        // The starting status is sent after the superclass has done its start work.
        notifyStatus(DownloadStatus.starting);
    }

    @Override
    public void onTaskWait() {
        super.onTaskWait();
        // The waiting status is sent after the superclass has done its wait work.
        notifyStatus(DownloadStatus.waitting);
    }

    @Override
    public void onDownloadSuccess() {
        super.onDownloadSuccess();
        // The finished status is sent after the superclass has done its success work.
        notifyStatus(DownloadStatus.finished);
        // A cancel or pause that came too late to stop the download is still acknowledged here.
        notifyCancelOrPause();
    }

    private void notifyCancelOrPause() {
        // 取消时候回调
        if (getHttpService().isCancel()) {
            if (cancelCallable != null) {
                DownloadItemInfo downloadItemInfo = downloadFileTask.copyEntity();
                cancelCallable.onSuccess(downloadItemInfo);
            }
        } else if (getHttpService().isPause() && pauseCallable != null) {
            pauseCallable.onSuccess(downloadFileTask.copyEntity());
        }
    }
}
