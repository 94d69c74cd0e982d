/*
 * Keeps an in-memory list of download records, each with an id from a counter starting at 1, and
 * drives the framework's download service for them. download and resumeItem mark a record as
 * waiting and pass its url and path to the service. The service reports back through
 * ServiceCallable, which finds the record by file path, updates its status and lengths, and posts
 * an event. Each event reaches every registered IDownloadCallable on the main thread.
 * removeDownload cancels a running transfer first and only then drops the record and deletes its
 * file.
 */
package cn.com.obretec.xiaobilin.jiaoyuyun.callbacks;

import android.os.Handler;
import android.os.Looper;

import cn.com.obretec.xiaobilin.jiaoyuyun.interfaces.IRemoveDownloadCallable;
import cn.com.obretec.xiaobilin.jiaoyuyun.models.DownloadInfo;
import cn.com.obretec.xiaobilin.jiaoyuyun.models.DownloadMatchInfo;
import cn.com.obretec.xiaobilin.jiaoyuyun.models.Priority;

import com.zalbera.service.download.core.DownloadServiceImpl;
import com.zalbera.service.download.entity.DownloadItemInfo;
import com.zalbera.service.download.entity.DownloadStatus;
import com.zalbera.service.download.interfaces.ICancelCallable;
import com.zalbera.service.download.interfaces.IDownloadServiceCallable;
import com.zalbera.service.pool.core.DefaultPoolParameter;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download queue: numbered download records on top of the framework's resumable download
 * service (one task per local path, a partial file resumes from its size). Listeners hear the
 * record's events on the main thread.
 */
public class DownloadManager {

    /**
     * Copy-on-write lists let service threads and the main thread read them while another thread
     * adds or removes entries, without locking.
     */
    private final List<DownloadInfo> records = new CopyOnWriteArrayList<>();
    private final List<IDownloadCallable> callables = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DownloadServiceImpl service = new DownloadServiceImpl(new ServiceCallable());
    /**
     * Only changed inside the synchronized download, so two concurrent calls do not get the same
     * id.
     */
    private int nextId = 1;

    public void addDownloadCallable(IDownloadCallable callable) {
        // Null and duplicate registrations are ignored, so a callable hears each event once.
        if (callable != null && !callables.contains(callable)) {
            callables.add(callable);
        }
    }

    public void removeDownloadCallable(IDownloadCallable callable) {
        callables.remove(callable);
    }

    /**
     * Adds a record for url into path and starts it. path is the local file; fileName and type
     * are kept with the record. Returns the record id.
     */
    public synchronized int download(String url, String path, String fileName, String type, Priority priority, String tag) {
        // The same url and path reuse the existing record: a second call returns the same id,
        // updates only the priority and restarts the download.
        DownloadInfo info = findDownloadInfo(url, path);
        if (info == null) {
            info = new DownloadInfo();
            info.setId(nextId++);
            info.setUrl(url);
            info.setFilePath(path);
            info.setFileName(fileName);
            info.setType(type);
            info.setTag(tag);
            records.add(info);
            final int id = info.getId();
            // Only a new record announces itself; the id is copied to a final local so the event
            // can read it later on the main thread.
            post(new Event() {
                public void fire(IDownloadCallable c) {
                    c.onDownloadInfoAdd(id);
                }
            });
        }
        // A null priority falls back to middle.
        info.setPriority(priority == null ? Priority.middle.getValue() : priority.getValue());
        start(info);
        return info.getId();
    }

    public DownloadInfo findDownloadInfo(String url, String path) {
        for (DownloadInfo info : records) {
            // Both url and path must match; the same url saved to another path is a separate
            // record.
            if (info.getUrl().equals(url) && info.getFilePath().equals(path)) {
                return info;
            }
        }
        return null;
    }

    public DownloadInfo findDownloadInfo(int id) {
        for (DownloadInfo info : records) {
            if (info.getId() == id) {
                return info;
            }
        }
        return null;
    }

    /** Checks a record against the file on disk. */
    public DownloadMatchInfo findDownloadMatchInfo(int id) {
        DownloadInfo info = findDownloadInfo(id);
        if (info == null) {
            return DownloadMatchInfo.downloadInfoNotExist;
        }
        File file = new File(info.getFilePath());
        if (!file.isFile()) {
            return DownloadMatchInfo.fileNotExist;
        }
        // A total of zero or less means the length is not known yet, so only the file's existence
        // is checked; e.g. a total of 1000 with 600 bytes on disk gives fileLengthNotMatch.
        if (info.getTotalLength() > 0 && file.length() != info.getTotalLength()) {
            return DownloadMatchInfo.fileLengthNotMatch;
        }
        return DownloadMatchInfo.downloadInfoMatch;
    }

    /** Continues an unfinished record from the bytes already on disk. */
    public void resumeItem(int id, Priority priority) {
        DownloadInfo info = findDownloadInfo(id);
        // Skipped while the service is already downloading this path, so a resume does not start a
        // second transfer for it.
        if (info == null || service.isDownloading(info.getFilePath())) {
            return;
        }
        // A null priority keeps the record's current one.
        info.setPriority(priority == null ? info.getPriority() : priority.getValue());
        start(info);
    }

    /** Stops a running download, deletes its file and drops the record. */
    public void removeDownload(final int id, final IRemoveDownloadCallable callable) {
        final DownloadInfo info = findDownloadInfo(id);
        if (info == null) {
            if (callable != null) {
                callable.onFailed(id);
            }
            return;
        }
        // Shared by both branches below. It may run on whatever thread delivers the cancel result,
        // so the caller's callback is posted to the main thread.
        final Runnable remove = new Runnable() {
            @Override
            public void run() {
                records.remove(info);
                new File(info.getFilePath()).delete();
                // The removal event is queued before onSuccess on the same main handler, so
                // listeners see the record gone by the time the caller hears of success.
                post(new Event() {
                    public void fire(IDownloadCallable c) {
                        c.onDownloadInfoRemove(id);
                    }
                });
                if (callable != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callable.onSuccess(id);
                        }
                    });
                }
            }
        };
        if (service.isDownloading(info.getFilePath())) {
            // The record and file are removed only after the service confirms the cancel, so the
            // file is not deleted while it is still being written.
            service.cancel(new DownloadItemInfo(info.getUrl(), info.getFilePath()), new ICancelCallable() {
                @Override
                public void onSuccess(com.zalbera.service.download.entity.SimpleDownloadInfo<?> downloadInfo) {
                    remove.run();
                }

                @Override
                public void onFailed(com.zalbera.service.download.entity.SimpleDownloadInfo<?> downloadInfo, int code, String msg) {
                    // A failed cancel leaves the record and the file in place and only tells the
                    // caller.
                    if (callable != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callable.onFailed(id);
                            }
                        });
                    }
                }
            });
        } else {
            remove.run();
        }
    }

    private void start(DownloadInfo info) {
        // Creates the missing parent folder so the service can write the file; e.g. the path
        // /a/b/c.pdf creates /a/b.
        File parent = new File(info.getFilePath()).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Marked waiting before the hand-over; the service's own status events replace this value
        // later.
        info.setStatus(DownloadStatus.waitting.getValue());
        service.download(info.getUrl(), info.getFilePath(), DefaultPoolParameter.getInstance());
    }

    private DownloadInfo recordOf(DownloadItemInfo item) {
        if (item == null) {
            return null;
        }
        for (DownloadInfo info : records) {
            // Events are matched by local path only; the first record with that path receives
            // them.
            if (info.getFilePath().equals(item.getFilePath())) {
                return info;
            }
        }
        return null;
    }

    private interface Event {
        void fire(IDownloadCallable callable);
    }

    /**
     * Each event is queued once and goes to the callables registered when it runs on the main
     * thread, not those registered when it was posted.
     */
    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IDownloadCallable callable : callables) {
                    event.fire(callable);
                }
            }
        });
    }

    /** Turns the service's events into record updates and record events. */
    private class ServiceCallable implements IDownloadServiceCallable {
        @Override
        public void onDownloadError(DownloadItemInfo item, final int errorCode, final String errorInfo) {
            // Events for a path with no record, such as one already removed, are dropped.
            final DownloadInfo info = recordOf(item);
            if (info == null) {
                return;
            }
            info.setStatus(DownloadStatus.failed.getValue());
            post(new Event() {
                public void fire(IDownloadCallable c) {
                    c.onDownloadError(info.getId(), errorCode, errorInfo);
                }
            });
        }

        @Override
        public void onCurrentSizeChanged(DownloadItemInfo item, final double fraction, final long bytesPerSecond) {
            final DownloadInfo info = recordOf(item);
            if (info == null) {
                return;
            }
            // The current length comes from the item, while fraction and bytesPerSecond are passed
            // on unchanged.
            info.setCurrentLength(item.getCurrentLength());
            post(new Event() {
                public void fire(IDownloadCallable c) {
                    c.onCurrentSizeChanged(info.getId(), fraction, bytesPerSecond);
                }
            });
        }

        @Override
        public void onDownloadStatusChanged(DownloadItemInfo item) {
            final DownloadInfo info = recordOf(item);
            // A status change that carries no status is ignored rather than stored as null.
            if (info == null || item.getStatus() == null) {
                return;
            }
            final DownloadStatus status = item.getStatus();
            info.setStatus(status.getValue());
            post(new Event() {
                public void fire(IDownloadCallable c) {
                    c.onDownloadStatusChanged(info.getId(), status);
                }
            });
        }

        @Override
        public void onDownloadSuccess(DownloadItemInfo item) {
            final DownloadInfo info = recordOf(item);
            if (info == null) {
                return;
            }
            info.setStatus(DownloadStatus.finished.getValue());
            // The total comes from the finished file on disk, and current is set equal to it, so
            // findDownloadMatchInfo then reports a match.
            info.setTotalLength(new File(info.getFilePath()).length());
            info.setCurrentLength(info.getTotalLength());
            post(new Event() {
                public void fire(IDownloadCallable c) {
                    c.onDownloadSuccess(info.getId());
                }
            });
        }

        @Override
        public void onTotalLengthReceived(DownloadItemInfo item) {
            final DownloadInfo info = recordOf(item);
            if (info == null) {
                return;
            }
            info.setTotalLength(item.getTotalLength());
            post(new Event() {
                public void fire(IDownloadCallable c) {
                    // The total is read from the record when the event runs, not when it was
                    // posted.
                    c.onTotalLengthReceived(info.getId(), info.getTotalLength());
                }
            });
        }
    }
}
