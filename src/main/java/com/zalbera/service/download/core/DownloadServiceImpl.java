package com.zalbera.service.download.core;

import com.zalbera.service.download.callable.DownloadFileHttpCallable;
import com.zalbera.service.download.entity.DownloadFileTask;
import com.zalbera.service.download.entity.DownloadItemInfo;
import com.zalbera.service.download.entity.SimpleDownloadInfo;
import com.zalbera.service.download.interfaces.ICancelCallable;
import com.zalbera.service.download.interfaces.IDownloadFileFilter;
import com.zalbera.service.download.interfaces.IDownloadService;
import com.zalbera.service.download.interfaces.IDownloadServiceCallable;
import com.zalbera.service.download.interfaces.IPauseCallable;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.callable.HttpTask;
import com.zalbera.service.net.http.core.entity.RequestHolder;
import com.zalbera.service.pool.interfaces.IPoolParameter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Download Service implement.
 */
public class DownloadServiceImpl implements IDownloadService {

    /**
     * Log Tag.
     */
    private static final String logTag = DownloadServiceImpl.class.getSimpleName();

    /**
     * Download Task List.
     */
    private static List<DownloadFileTask> taskList = new CopyOnWriteArrayList<DownloadFileTask>();

    /**
     * Download callback interface.
     */
    private IDownloadServiceCallable downloadCallable;

    /**
     * file Filter list.
     */
    private List<IDownloadFileFilter> fileFilters = new CopyOnWriteArrayList<IDownloadFileFilter>();

    /**
     * The same listener is handed to every task this service starts.
     */
    public DownloadServiceImpl(IDownloadServiceCallable callable) {
        this.downloadCallable = callable;
    }

    /**
     * Starts a download unless a task for the same file path is already registered. Returns the
     * registered task, or null when nothing was started.
     */
    @Override
    public SimpleDownloadInfo<?> download(String url, String filePath, IPoolParameter poolParameter) {
        DownloadFileTask simpleDownloadInfo = null;
        // Invalid arguments are reported to the listener with a null item, and no task is created.
        if (url == null || filePath == null || poolParameter == null) {
            Logger.w(logTag, "execute method download error.url = " + url + ", filePath = " + filePath + ", poolParameter = "
                    + poolParameter);
            if (downloadCallable != null) {
                downloadCallable.onDownloadError(null,
                        ServiceExceptionCode.methodParameterIsNull.getCodeValue(), null);
            }
            return simpleDownloadInfo;
        }
        simpleDownloadInfo = new DownloadFileTask(url, filePath);
        // Registering and starting happen under the class lock that cancel and pause also take, so
        // two calls cannot both start the same path, and a cancel never sees a task without its
        // request.
        synchronized (DownloadServiceImpl.class) {
            int result = addFileTaskToMemery(simpleDownloadInfo);

            if (result == 1) {
                RequestHolder requestHolder = new RequestHolder();
                requestHolder.setUrl(url);
                requestHolder.setHttpCallable(new DownloadFileHttpCallable(simpleDownloadInfo, downloadCallable,
                        fileFilters));
                // The HTTP task is attached before start, so cancel and pause can find it through
                // the registry.
                HttpTask httpTask = new HttpTask(poolParameter, requestHolder);
                // 让httpTask关联downloadFileTask,更改下载状态
                simpleDownloadInfo.setHttpTask(httpTask);
                httpTask.start();
            } else {
                if (downloadCallable != null) {
                    if (result == -1) {
                        downloadCallable.onDownloadError(simpleDownloadInfo.copyEntity(),
                                ServiceExceptionCode.sameDownloadFilePathCode.getCodeValue(), null);
                    } else {
                        downloadCallable.onDownloadError(simpleDownloadInfo, ServiceExceptionCode.fileIsDownloadingCode.getCodeValue(),
                                null);
                    }
                }
                // Null tells the caller that no new download was started.
                simpleDownloadInfo = null;
            }
        }
        return simpleDownloadInfo;
    }

    /**
     * Cancellation is looked up by file path only. If no task is registered, it is reported as a
     * success.
     */
    @Override
    public void cancel(SimpleDownloadInfo<?> downloadItemInfo, ICancelCallable callable) {
        if (downloadItemInfo == null) {
            Logger.w(logTag, "execute cancel method downloadItemInfo = " + downloadItemInfo);
            if (callable != null) {
                callable.onFailed(downloadItemInfo, ServiceExceptionCode.methodParameterIsNull.getCodeValue(), null);
            }
            return;
        }
        synchronized (DownloadServiceImpl.class) {
            // The lookup builds a probe task holding only the path. It finds a match only if
            // DownloadFileTask equality compares file paths.
            DownloadFileTask downloadFileTask = findFileTaskFromMemery(downloadItemInfo.getFilePath());
            if (downloadFileTask == null) {
                Logger.i(logTag, "downloadFileTask is null", true);
                // 数据不一致，取消成功
                if (callable != null) {
                    callable.onSuccess(downloadItemInfo);
                }
            } else {
                // 取消任务
                downloadFileTask.getHttpTask().cancel(callable);
            }
        }
    }

    /**
     * Works like cancel: lookup is by file path, and an unregistered path counts as paused.
     */
    @Override
    public void pause(SimpleDownloadInfo<?> downloadItemInfo, IPauseCallable callable) {
        if (downloadItemInfo == null) {
            Logger.w(logTag, "execute cancel method downloadItemInfo = " + downloadItemInfo);
            if (callable != null) {
                callable.onFailed(downloadItemInfo, ServiceExceptionCode.methodParameterIsNull.getCodeValue(), null);
            }
            return;
        }
        synchronized (DownloadServiceImpl.class) {
            DownloadFileTask downloadFileTask = findFileTaskFromMemery(downloadItemInfo.getFilePath());
            if (downloadFileTask == null) {
                Logger.i(logTag, "downloadFileTask is null", true);
                // 数据不一致，暂停成功
                if (callable != null) {
                    callable.onSuccess(downloadItemInfo);
                }
            } else {
                // 暂停任务
                downloadFileTask.getHttpTask().pause(callable);
            }
        }

    }

    @Override
    public void addDownloadFileFilter(IDownloadFileFilter downloadFileFilter) {
        this.fileFilters.add(downloadFileFilter);
    }

    @Override
    public void removeDownloadFileFilter(IDownloadFileFilter downloadFileFilter) {
        this.fileFilters.remove(downloadFileFilter);
    }

    /**
     * True whenever a task is registered for the path. The task's status is not checked.
     */
    @Override
    public boolean isDownloading(DownloadItemInfo downloadItemInfo) {
        if (downloadItemInfo == null) {
            return false;
        }
        return isDownloading(downloadItemInfo.getFilePath());
    }

    @Override
    public boolean isDownloading(String filePath) {
        return findFileTaskFromMemery(filePath) != null;
    }

    /**
     * Add task to memery. Returns 1 if the task was added, -1 if a task with the same file path is already downloading,
     * 0 if the task object is already contained in memery.
     *
     * @param downloadFileTask download file task
     */
    public static int addFileTaskToMemery(DownloadFileTask downloadFileTask) {
        // The task list is static, so every service instance shares one registry of file paths.
        Logger.i(logTag, "file task add task :" + downloadFileTask, true);
        int result = 1;
        synchronized (DownloadServiceImpl.class) {
            if (taskList == null) {
                taskList = new CopyOnWriteArrayList<DownloadFileTask>();
            }
        }

        // A path clash is checked before identity, so -1 takes precedence over 0.
        synchronized (taskList) {
            if (hasFilePath(downloadFileTask.getFilePath())) {
                return -1;
            }
            if (!taskList.contains(downloadFileTask)) {
                taskList.add(downloadFileTask);
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Update task form memery, if task object not contain to memery or task list is empty,then update failed,return 0 else return 1.
     *
     * @param downloadFileTask download file task
     * @return return 0 update is fail,else update is ok.
     */
    public static int updateFileTaskFromMemery(DownloadFileTask downloadFileTask) {
        // Replaces the stored entry equal to the argument with the argument itself. Later lookups
        // then return this instance.
        if (taskList == null || downloadFileTask == null) {
            return 0;
        }

        synchronized (taskList) {
            int indexOf = taskList.indexOf(downloadFileTask);
            if (indexOf != -1) {
                taskList.set(indexOf, downloadFileTask);
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Find task form memery, if task object contain to memery or it hasn't then return ,else return null.
     * find condition is fileSavePath
     *
     * @return return the object of find task form memery, if it hasn't return null..
     */
    public static DownloadFileTask findFileTaskFromMemery(DownloadFileTask downloadFileTask) {
        if (taskList == null) {
            return null;
        }
        synchronized (taskList) {
            // Matching uses equals on DownloadFileTask, not object identity.
            int indexOf = taskList.indexOf(downloadFileTask);
            if (indexOf != -1) {
                return taskList.get(indexOf);
            } else {
                return null;
            }
        }
    }

    /**
     * find all file task from memery.
     * 查询所有任务.
     * @return file task list.
     */
    public static List<DownloadFileTask> findAllFileTaskFromMemery() {
        // Returns the live shared list, not a copy. Iterating it sees a snapshot because it is
        // copy-on-write.
        return taskList;
    }

    /**
     * find task form memery.
     */
    public static DownloadFileTask findFileTaskFromMemery(String filePath) {
        DownloadFileTask downloadFileTask = new DownloadFileTask();
        downloadFileTask.setFilePath(filePath);
        return findFileTaskFromMemery(downloadFileTask);
    }

    /**
     * Remove task to memery, if task obejet is contain to memery, then remove it,or it hasn't then do nothing.
     *
     * @param downloadFileTask download file task
     * @return as described in remove method of java's collection, if task obejet is contain to memery return true,or it hasn't then
     *         return false.
     */
    public static boolean removeFileTaskFromMemery(DownloadFileTask downloadFileTask) {
        Logger.i(logTag, "file task remove task :" + downloadFileTask, true);
        if (taskList == null || downloadFileTask == null) {
            return false;
        }
        synchronized (taskList) {
            return taskList.remove(downloadFileTask);
        }
    }

    /**
     * Remove task form memery, if task obejet is contain to memery,then remove it ,or it hasn't then do nothing.
     *
     * @param downloadItemInfo download item info
     * @return as described in remove method of java's collection, if task obejet is contain to memery return true,or it hasn't then
     *         return false.
     */
    public static boolean removeFileTaskFromMemery(DownloadItemInfo downloadItemInfo) {
        // Looks up the task by path first, so a stale copy still removes the registered task.
        DownloadFileTask downloadFileTask = findFileTaskFromMemery(downloadItemInfo.getFilePath());
        return removeFileTaskFromMemery(downloadFileTask);
    }

    /**
     * Check file path is download.
     *
     * @return if it hasn't return false, else return task obeject fileSavePath is contain to memery download task list return true.
     */
    private static boolean hasFilePath(String filePath) {
        // Iterating the copy-on-write list needs no lock. Tasks registered through download always
        // have a non-null path.
        if (taskList != null) {
            for (DownloadFileTask downloadFileTask : taskList) {
                if (downloadFileTask.getFilePath().equals(filePath)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public DownloadItemInfo reDownload(final String url, final String filePath, final IPoolParameter poolParameter) {
        // The new download starts from the cancel callback, whether cancellation succeeded or
        // failed. With nothing registered, this happens before the method returns.
        cancel(new SimpleDownloadInfo<>(url, filePath), new ICancelCallable() {

            @Override
            public void onSuccess(SimpleDownloadInfo<?> downloadItemInfo) {
                download(url, filePath, poolParameter);
            }

            @Override
            public void onFailed(SimpleDownloadInfo<?> downloadItemInfo, int errorCode, String errorInfo) {
                download(url, filePath, poolParameter);
            }
        });
        // Always returns null; the restarted task must be looked up by file path.
        return null;
    }

    @Override
    public List<DownloadFileTask> getAllDownloading() {
        return findAllFileTaskFromMemery();
    }

}
