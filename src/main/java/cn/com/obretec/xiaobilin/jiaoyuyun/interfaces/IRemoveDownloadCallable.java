package cn.com.obretec.xiaobilin.jiaoyuyun.interfaces;

/** Result of removing a download record (and its partial file). */
public interface IRemoveDownloadCallable {
    void onSuccess(int id);

    void onFailed(int id);
}
