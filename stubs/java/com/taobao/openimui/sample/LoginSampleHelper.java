// Stand-in for the OpenIM sample login helper: no IM server. A login succeeds for the user that
// initIMKit set up with the same app key, and fails otherwise.
package com.taobao.openimui.sample;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class LoginSampleHelper {
    private static final LoginSampleHelper INSTANCE = new LoginSampleHelper();
    private String userId;
    private String appKey;

    public static LoginSampleHelper getInstance() { return INSTANCE; }

    public void initIMKit(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    public void login_Sample(String userId, String password, String appKey, IWxCallback callback) {
        if (userId != null && userId.equals(this.userId) && appKey.equals(this.appKey)) {
            callback.onSuccess(userId);
        } else {
            callback.onError(-1, "IM kit not initialised for " + userId);
        }
    }
}
