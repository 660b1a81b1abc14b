/*
 * Describes one shop order: buyer and consignee contacts, total price, order time, payment and
 * delivery status, a split delivery address and the goods bought. Values are Strings, totals and
 * statuses included, and several fields such as seller_id, buyertel, user_id and the status flags
 * are write-only here. The goods list is stored and handed out as the very list passed in.
 */
package com.elvelin.framework.myshop.entity;

import com.elvelin.framework.pickshopping.entity.GoodsEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing this object also serializes every GoodsEntity in goodsEntities, so by Java's rules
 * that class must be Serializable too, or writing the order throws NotSerializableException.
 */
public class OrderManagerOrderEntity implements Serializable {
    private String seller_id, order_no, buyer, buyertel, consignee, consigneePhone, totalPrice, zusertype, orderTime,
            user_id, zpay_orderid, province, city, area, address, is_handle, pay_status, distribution_status, state,
            currentState;
    private ArrayList<GoodsEntity> goodsEntities;

    public void setSeller_id(String v) { seller_id = v; }
    public String getOrder_no() { return order_no; }
    public void setOrder_no(String v) { order_no = v; }
    public String getBuyer() { return buyer; }
    public void setBuyer(String v) { buyer = v; }
    public void setBuyertel(String v) { buyertel = v; }
    public String getConsignee() { return consignee; }
    public void setConsignee(String v) { consignee = v; }
    public String getConsigneePhone() { return consigneePhone; }
    public void setConsigneePhone(String v) { consigneePhone = v; }
    public String getTotalPrice() { return totalPrice; }
    public void setTotalPrice(String v) { totalPrice = v; }
    public String getZusertype() { return zusertype; }
    public void setZusertype(String v) { zusertype = v; }
    public ArrayList<GoodsEntity> getGoodsEntities() { return goodsEntities; }
    /**
     * Keeps the caller's list, so later changes to that list show up through getGoodsEntities.
     */
    public void setGoodsEntities(ArrayList<GoodsEntity> v) { goodsEntities = v; }
    public String getOrderTime() { return orderTime; }
    public void setOrderTime(String v) { orderTime = v; }
    public void setUser_id(String v) { user_id = v; }
    public String getZpay_orderid() { return zpay_orderid; }
    public void setZpay_orderid(String v) { zpay_orderid = v; }
    /**
     * Province, city, area and address are kept apart; a display line must join them itself.
     */
    public String getProvince() { return province; }
    public void setProvince(String v) { province = v; }
    public String getCity() { return city; }
    public void setCity(String v) { city = v; }
    public String getArea() { return area; }
    public void setArea(String v) { area = v; }
    public String getAddress() { return address; }
    public void setAddress(String v) { address = v; }
    public void setIs_handle(String v) { is_handle = v; }
    public void setPay_status(String v) { pay_status = v; }
    public void setDistribution_status(String v) { distribution_status = v; }
    public void setState(String v) { state = v; }
    public String getCurrentState() { return currentState; }
    public void setCurrentState(String v) { currentState = v; }
}
