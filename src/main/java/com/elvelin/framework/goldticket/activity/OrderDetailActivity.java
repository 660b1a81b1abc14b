/*
 * Requests the same seller order list as the gold-ticket list screen, but adds a text row only for
 * the order whose orderId equals the extra orderId.
 */
package com.elvelin.framework.goldticket.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.pickshopping.ui.CartListActivity;
import com.elvelin.framework.util.UserManager;

import org.json.JSONObject;

/** The gold-ticket order with orderId, as the server holds it: title, amount and state. */
public class OrderDetailActivity extends CartListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load("GoldStempMain", ApiConfig.GOLDSTAMP_PAY_METHOD, "GoldStampAction", "get_goldsporder_list",
                "seller_id", UserManager.getUserEntity().getSeller_id());
    }

    protected void addRow(JSONObject o) throws Exception {
        // Without the extra, equals(null) is false for every order and the list stays empty; an
        // order lacking orderId throws here.
        if (o.getString("orderId").equals(getIntent().getStringExtra("orderId"))) {
            TextView row = new TextView(this);
            // Padding values are raw pixels.
            row.setPadding(16, 24, 16, 24);
            row.setText(o.getString("title") + "\n￥" + o.getString("amount") + "  " + o.getString("state"));
            items.addView(row);
        }
    }
}
