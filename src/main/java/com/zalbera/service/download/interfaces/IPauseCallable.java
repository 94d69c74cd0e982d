/*
 * Callback for a pause request: onSuccess when it completes, onFailed with an error code and
 * message otherwise.
 */
package com.zalbera.service.download.interfaces;

import com.zalbera.service.download.entity.SimpleDownloadInfo;

/** Result of a pause request. */
public interface IPauseCallable {
    void onSuccess(SimpleDownloadInfo<?> downloadInfo);

    void onFailed(SimpleDownloadInfo<?> downloadInfo, int errorCode, String errorInfo);
}
