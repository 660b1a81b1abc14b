// Stand-in for the QQ open SDK's com.tencent.connect.auth.QQToken.
package com.tencent.connect.auth;

public class QQToken {

    /**
     * This stub drops the app id; the QQ SDK's QQToken keeps it and returns it from getAppId.
     */
    public QQToken(String appId) {
    }
}
