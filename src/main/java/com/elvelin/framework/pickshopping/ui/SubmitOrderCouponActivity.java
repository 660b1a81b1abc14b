/*
 * Fills the inherited pick list with the coupons usable for this order. A fixed "no coupon" entry
 * comes first, and its Intent carries a null CouponEntity. It is followed by one entry per coupon
 * that the server returns for the user's seller id and the totalPrice extra.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.CouponEntity;
import com.elvelin.framework.util.JsonUtils;
import com.juhuahui.meifanbar.R;

import org.json.JSONObject;

/** Picks a coupon usable for totalPrice; returns CouponEntity, or none for "no coupon". */
public class SubmitOrderCouponActivity extends CartListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserEntity user = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        // Added before the load starts, so the no-coupon choice always heads the list.
        addPick(getString(R.string.cart_no_coupon), new Intent().putExtra("CouponEntity", (CouponEntity) null));
        load(ApiConfig.ACTIVITY_ACTION_PATH, ApiConfig.ACTIVITY_SERVER_URL, "ActivityAction", "get_order_coupons",
                "user_id", user.getSeller_id(), "total_price", getIntent().getStringExtra("totalPrice"));
    }

    protected void addRow(JSONObject o) throws Exception {
        // The label is the name, two spaces, ￥ and the amount; for example name "Off" and amount
        // "10" give "Off  ￥10". The whole row is parsed into the CouponEntity.
        addPick(o.getString("name") + "  ￥" + o.getString("amount"),
                new Intent().putExtra("CouponEntity", JsonUtils.fromJson(o.toString(), CouponEntity.class)));
    }
}
