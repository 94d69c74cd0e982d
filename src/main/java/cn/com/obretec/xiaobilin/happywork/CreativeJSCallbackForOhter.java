package cn.com.obretec.xiaobilin.happywork;

/** Calls the other hybrid pages make into the app (exposed to JavaScript as creativeJSCallbackForOther). */
public interface CreativeJSCallbackForOhter {
    void xbl_goback();

    void openAlipay(String payInfo, String afterUrl);
}
