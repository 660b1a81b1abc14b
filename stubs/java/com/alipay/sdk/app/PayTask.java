// Stand-in for the Alipay SDK: billing that always answers unpaid (the user cancelled, 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * This stub always returns a fixed cancel reply; the Alipay SDK's pay runs the payment and
     * returns its real result.
     */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
