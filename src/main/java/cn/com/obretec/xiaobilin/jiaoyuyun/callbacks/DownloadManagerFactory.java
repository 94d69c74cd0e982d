/*
 * Creates one DownloadManager on the first request and returns it afterwards; synchronization
 * keeps concurrent first calls from creating two.
 */
package cn.com.obretec.xiaobilin.jiaoyuyun.callbacks;

/** Gives the app's single download queue. */
public class DownloadManagerFactory {

    private static DownloadManager downloadManager;

    public static synchronized DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }
}
