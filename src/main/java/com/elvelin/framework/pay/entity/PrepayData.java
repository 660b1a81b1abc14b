/*
 * Plain public fields, read and written directly.
 */
package com.elvelin.framework.pay.entity;

import com.google.gson.annotations.SerializedName;

/** WeChat prepay data. */
public class PrepayData {
    public String prepayid;
    public String appid;
    public String partnerid;
    public String noncestr;
    public String timestamp;
    /**
     * Java forbids a field named package, so Gson maps that JSON key onto mpackage.
     */
    @SerializedName("package")
    public String mpackage;
    public String sign;
}
