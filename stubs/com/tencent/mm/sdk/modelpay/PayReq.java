/*
 * Stand-in for the WeChat SDK (billing, not rebuilt here): a payment request as the app fills it.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
