package cn.com.obretec.xiaobilin.models;

/**
 * The reply of VerifyCode: the code sent to the phone.
 */
public class Object_VerifyCode {

    private String verifyCode;

    public String getVerifyCode() {
        return verifyCode;
    }
}
