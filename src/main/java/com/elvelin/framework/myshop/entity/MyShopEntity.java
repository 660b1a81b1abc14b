/*
 * Holds one seller's shop profile, its visit and sales figures, order counts by status, and its
 * profit and pricing settings. Every field is a String, counts included, and only is_default,
 * profit_type and profit_value can be read back; the rest are set but have no getter here.
 */
package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets the whole object travel as one value, for example in an Intent
 * extra, with all its String fields.
 */
public class MyShopEntity implements Serializable {
    private String seller_id, shopImgUrl, shopName, signboardUrl, announcement, visitorNum, totalSalesNum,
            addSellingNum, custome_num, accomplishorder, allorder, closeOrder, consignmentOrder, obligationOrder,
            sendgoodsOrder, is_default, profit_type, profit_value, pricing_strategy;

    /**
     * Each getter returns whatever its setter stored, or null if it was never set.
     */
    public String getIs_default() { return is_default; }
    public String getProfit_type() { return profit_type; }
    public String getProfit_value() { return profit_value; }

    public void setSeller_id(String v) { seller_id = v; }
    public void setShopImgUrl(String v) { shopImgUrl = v; }
    public void setShopName(String v) { shopName = v; }
    public void setSignboardUrl(String v) { signboardUrl = v; }
    public void setAnnouncement(String v) { announcement = v; }
    public void setVisitorNum(String v) { visitorNum = v; }
    public void setTotalSalesNum(String v) { totalSalesNum = v; }
    public void setAddSellingNum(String v) { addSellingNum = v; }
    public void setCustome_num(String v) { custome_num = v; }
    public void setAccomplishorder(String v) { accomplishorder = v; }
    public void setAllorder(String v) { allorder = v; }
    public void setCloseOrder(String v) { closeOrder = v; }
    public void setConsignmentOrder(String v) { consignmentOrder = v; }
    public void setObligationOrder(String v) { obligationOrder = v; }
    public void setSendgoodsOrder(String v) { sendgoodsOrder = v; }
    public void setIs_default(String v) { is_default = v; }
    public void setProfit_type(String v) { profit_type = v; }
    public void setProfit_value(String v) { profit_value = v; }
    public void setPricing_strategy(String v) { pricing_strategy = v; }
}
