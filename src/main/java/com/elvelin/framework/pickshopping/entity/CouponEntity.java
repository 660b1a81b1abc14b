/*
 * A Serializable coupon holding an id and an amount, both kept as strings, with getters only.
 */
package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

public class CouponEntity implements Serializable {
    private String couponId;
    private String amount;

    public String getCouponId() {
        return couponId;
    }

    public String getAmount() {
        return amount;
    }
}
