// Stand-in for the CIM push client's com.farsunset.cim.nio.mutual.ReplyBody (a reply from the push server).
package com.farsunset.cim.nio.mutual;

public class ReplyBody {

    private String key;
    private String code;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
