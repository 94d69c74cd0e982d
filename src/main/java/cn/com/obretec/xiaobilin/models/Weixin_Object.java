/*
 * Read-only fields of a prepay order, filled from the reply by field name.
 */
package cn.com.obretec.xiaobilin.models;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat prepay order from WeixinPay; every field goes unchanged into the PayReq.
 */
public class Weixin_Object {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * timestamp stays text and passes unchanged into the payment request.
     */
    private String timestamp;
    /**
     * package is a Java keyword and cannot name a field; this annotation maps the reply key
     * "package" onto packageX in both directions.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}
