/*
 * Base class for HTTP GET calls that download one DownloadFileTask into a local file. The
 * constructor takes the file path and URL from the task. onSuccess checks the combined length of
 * the bytes already on disk and the response content length before passing the entity to the
 * subclass's onHandleResponseData. Both kinds of HTTP error, and a successful download, remove the
 * task through DownloadServiceImpl.removeFileTaskFromMemery; errors are then passed to the
 * subclass's onDownloadError.
 */
package com.zalbera.service.download.callable;

import com.zalbera.service.download.core.DownloadServiceImpl;
import com.zalbera.service.download.entity.DownloadFileTask;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.callable.AbstractHttpCallable;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;
import com.zalbera.service.net.http.core.entity.RequestType;

import java.io.File;

import org.apache.http.HttpEntity;

/**
 * <pre>
 * Description:
 * 文件http请求调用类 
 * Note:
 *
 * </pre>
 */
public abstract class AbstractFileHttpCallable extends AbstractHttpCallable {

    /**
     * 日志标识
     */
    private static final String logTag = AbstractFileHttpCallable.class.getSimpleName();

    /**
     * 下载的文件
     */
    protected File file;

    /**
     * 要下载的文件链接
     */
    protected String url;

    /**
     * Passed to DownloadServiceImpl for removal on error and on success, and shown in toString.
     */
    protected DownloadFileTask downloadFileTask;

    public AbstractFileHttpCallable(DownloadFileTask downloadFileTask) {
        super();
        // The path and URL are read once here, so later changes to the task do not move the target
        // file or change the URL.
        this.file = new File(downloadFileTask.getFilePath());
        this.url = downloadFileTask.getUrl();
        this.downloadFileTask = downloadFileTask;
    }

    @Override
    public void setRequestParam(RequestParamHolder requestParamHolder) {
        // Every file request is sent as GET, whatever the task holds.
        requestParamHolder.setRequestType(RequestType.Get);
    }

    @Override
    public void onSuccess(HttpEntity entity, int responseType) {

        // HttpEntity reports a negative content length when the size is unknown.
        long contentLength = entity.getContentLength();
        Logger.i(logTag, "filelength url = " + url + ", contentLength = " + contentLength, true);

        Logger.i(logTag, "filelength url = " + url + ", fileLength = " + file.length(), true);
        Logger.i(logTag, "filelength url = " + url + ", totalLength = " + (file.length() + contentLength), true);
        // The sum includes bytes already on disk: an empty file with length -1 gives -1 and
        // throws, an empty file with length 0 throws, and a 500-byte file with length -1 gives 499
        // and continues.
        if ((file.length() + contentLength <= 0)) {
            throw new HttpException(ServiceExceptionCode.httpFileLengthErrorCode.getCodeValue(),
                    "download file length error length:" + contentLength);
        }

        // Reached only when the length check passes, so subclasses never see a response with a
        // total length of zero or less.
        onHandleResponseData(entity);

    }

    /**
     * 对请求返回结果执像处理
     * 
     * @param entity
     */
    public abstract void onHandleResponseData(HttpEntity entity);

    @Override
    public void onHttpError(HttpException httpException) {
        handleError(httpException.getErrorCode(), httpException.getLocalizedMessage());
    }

    private void handleError(int errorCode, String errorMsg) {
        // The task is removed before the subclass callback runs, so the callback sees it already
        // gone.
        DownloadServiceImpl.removeFileTaskFromMemery(downloadFileTask);
        onDownloadError(errorCode, errorMsg);
    }

    @Override
    public void onTaskWait() {
        super.onTaskWait();
    }

    @Override
    public void onTaskStart() {
        super.onTaskStart();
    }

    /**
     * 下载成功
     */
    public void onDownloadSuccess() {
        // Only removes the task and logs; it does not call any subclass hook.
        DownloadServiceImpl.removeFileTaskFromMemery(downloadFileTask);
        Logger.i(logTag, "task downloadSuccss", true);
    }

    /**
     * 获取要下载的文件对象
     * 
     * @return 返回File对象
     */
    public File getFile() {
        return file;
    }

    /**
     * 获取下载文件信息
     * 
     * @return
     */
    public DownloadFileTask getDownloadFileTask() {
        return downloadFileTask;
    }

    /**
     * <b>Description:</b><br>
     * 文件下载错误<br>
     * <b>Note:</b><br>
     *
     * @param errorCode
     * @param errorMsg
     */
    abstract void onDownloadError(int errorCode, String errorMsg);

    @Override
    public void onHttpResponseError(int responseErrorCode) {
        // Response errors carry only a status code, so the message passed on is empty.
        handleError(responseErrorCode, "");
    }

    @SuppressWarnings("nls")
    @Override
    public String toString() {
        return "AbstractFileHttpCallable [file=" + file + ", url=" + url + ", downloadFileTask=" + downloadFileTask
                + "]";
    }

}
