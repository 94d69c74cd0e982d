/*
 * Stand-in for the WeChat SDK (billing, not rebuilt here). The WeChat client counts as not
 * installed: the app cannot register with it, it supports no payment API (0) and takes no
 * request, so nothing is ever paid through it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
