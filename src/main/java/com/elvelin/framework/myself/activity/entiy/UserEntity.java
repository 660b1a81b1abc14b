/*
 * Holds the seller's profile as strings: three public amounts, and the rest private with getters
 * only, so code outside can read them but not set them. It is Serializable, so it can ride in
 * intent extras, as MessageListActivity reads it.
 */
package com.elvelin.framework.myself.activity.entiy;

import java.io.Serializable;

public class UserEntity implements Serializable {

    /**
     * Fixed, so the serialized form does not depend on a computed UID that changes with the class.
     */
    private static final long serialVersionUID = 1L;

    public String gold_amount;
    public String balance_amount;
    public String no_settlement_amount;

    private String seller_id;
    private String shop_logo;
    private String logo_url;
    private String seller_name;
    private String mobile;
    private String allIncome;
    private String allCommission;
    private String prestige;
    private String can_total_amount;
    private String score;
    private String rank;
    private String old_rank;
    private String sign_statu;
    private String leveldis;
    private String red_amount;
    private String all_virtual_amount;
    private String coupons_count;
    private String sign_time;
    private String shop_name;

    public String getSeller_id() {
        return seller_id;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAllIncome() {
        return allIncome;
    }

    public String getAllCommission() {
        return allCommission;
    }

    public String getPrestige() {
        return prestige;
    }

    public String getCan_total_amount() {
        return can_total_amount;
    }

    public String getScore() {
        return score;
    }

    public String getRank() {
        return rank;
    }

    public String getOld_rank() {
        return old_rank;
    }

    public String getSign_statu() {
        return sign_statu;
    }

    public String getLeveldis() {
        return leveldis;
    }

    public String getRed_amount() {
        return red_amount;
    }

    public String getAll_virtual_amount() {
        return all_virtual_amount;
    }

    public String getCoupons_count() {
        return coupons_count;
    }

    public String getSign_time() {
        return sign_time;
    }

    public String getShop_name() {
        return shop_name;
    }

    /** The user of a first start, before any sign-in. */
    public static UserEntity tourist() {
        // Only the fields set below get values; shop_name, mobile and the other untouched fields
        // stay null, so callers must handle null for them.
        UserEntity user = new UserEntity();
        // seller_id is "0" here, so requests built from getSeller_id carry "0" before sign-in.
        user.seller_id = "0";
        // The chained assignment gives all six fields the same "0" string.
        user.allIncome = user.allCommission = user.rank = user.old_rank = user.sign_statu = user.leveldis = "0";
        // Unlike the others, this amount is "0.0".
        user.can_total_amount = "0.0";
        return user;
    }
}
