package cn.com.obretec.xiaobilin.happywork;

/** Told when an upload request has ended, whatever its result. */
public interface IUiListener {
    void uploadFinish();
}
