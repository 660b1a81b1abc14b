// Stand-in for the WeChat SDK: the content of a share request.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title, description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
