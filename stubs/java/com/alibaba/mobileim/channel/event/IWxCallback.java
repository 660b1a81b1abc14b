// Stand-in for the Alibaba IM SDK (OpenIM): the result callback of a login.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
