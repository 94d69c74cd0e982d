/*
 * Stand-in for the Alipay SDK (billing, not rebuilt here). No payment is made: pay answers with a
 * result whose resultStatus is 4000 (payment failed), never 9000 (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={4000};memo={payment service not available};result={}";
    }
}
