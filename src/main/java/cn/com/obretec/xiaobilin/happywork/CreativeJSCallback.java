package cn.com.obretec.xiaobilin.happywork;

/** Calls the homework page makes into the app (exposed to JavaScript as creativeJSCallback). */
public interface CreativeJSCallback {
    void saveUrl(String url);

    void xbl_goback();

    void cleanLocalCache();

    void clearHistory();

    void uploadCreativeAttachmentFile(String functionName, String fileLimitJson, String btnType, String url);

    void openCreativeAttachmentFile(String fileId, String url);
}
