/*
 * Callback for a cancel request: onSuccess when it completes, onFailed with an error code and
 * message otherwise.
 */
package com.zalbera.service.download.interfaces;

import com.zalbera.service.download.entity.SimpleDownloadInfo;

/** Result of a cancel request. */
public interface ICancelCallable {
    void onSuccess(SimpleDownloadInfo<?> downloadInfo);

    void onFailed(SimpleDownloadInfo<?> downloadInfo, int errorCode, String errorInfo);
}
