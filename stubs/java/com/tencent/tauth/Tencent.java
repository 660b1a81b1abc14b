// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent: no QQ here, every share reports cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * Always reports cancel here; the QQ SDK passes the result carried in data on to the listener.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        listener.onCancel();
        return true;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }
}
