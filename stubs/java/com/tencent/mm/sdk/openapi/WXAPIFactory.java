// Stand-in for the WeChat SDK: there is no WeChat app here; sendReq sends nothing and answers
// false, so nothing is ever paid or shared.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
