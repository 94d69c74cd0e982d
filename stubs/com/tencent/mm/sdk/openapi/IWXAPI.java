/*
 * Stand-in for the WeChat SDK (billing, not rebuilt here): the app's handle on the WeChat client.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** The payment API level of the installed WeChat client, 0 when there is none. */
    int getWXAppSupportAPI();

    boolean sendReq(PayReq req);
}
