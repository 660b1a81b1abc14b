// Stand-in for the QQ open SDK's com.tencent.connect.UserInfo (QQ user info; nothing is fetched).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }
}
