package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.CouponEntity;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.juhuahui.meifanbar.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** Picks a coupon usable for totalPrice; returns CouponEntity, or none for "no coupon". */
public class SubmitOrderCouponActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_list);
        final UserEntity user = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        final String totalPrice = getIntent().getStringExtra("totalPrice");
        final LinearLayout items = (LinearLayout) findViewById(R.id.cart_list_items);
        addRow(items, getString(R.string.cart_no_coupon), null);
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... p) {
                try {
                    JSONObject req = new JSONObject().put("ActivityAction", "get_order_coupons")
                            .put("user_id", user.getSeller_id()).put("total_price", totalPrice);
                    return new HttpClient().post(req.toString(), ApiConfig.ACTIVITY_ACTION_PATH, ApiConfig.ACTIVITY_SERVER_URL);
                } catch (Exception e) {
                    return null;
                }
            }

            protected void onPostExecute(String json) {
                try {
                    JSONArray list = new JSONObject(json).getJSONArray("Data");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject o = list.getJSONObject(i);
                        addRow(items, o.getString("name") + "  ￥" + o.getString("amount"),
                                JsonUtils.fromJson(o.toString(), CouponEntity.class));
                    }
                } catch (Exception e) {
                    showToast(R.string.requesterror);
                }
            }
        }.execute();
    }

    private void addRow(LinearLayout items, String text, final CouponEntity coupon) {
        TextView row = new TextView(this);
        row.setPadding(16, 24, 16, 24);
        row.setText(text);
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("CouponEntity", coupon));
                finish();
            }
        });
        items.addView(row);
    }
}
