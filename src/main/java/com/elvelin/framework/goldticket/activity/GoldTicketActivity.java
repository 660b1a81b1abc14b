/*
 * Shows one button per gold-ticket order of the signed-in seller, loaded through
 * CartListActivity's load; addRow builds each button from an order object and adds it to items.
 */
package com.elvelin.framework.goldticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.pay.GoldTicketPayActivity;
import com.elvelin.framework.pickshopping.ui.CartListActivity;
import com.elvelin.framework.util.UserManager;

import org.json.JSONObject;

/** The seller's gold-ticket orders; an unpaid one opens GoldTicketPayActivity. */
public class GoldTicketActivity extends CartListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load("GoldStempMain", ApiConfig.GOLDSTAMP_PAY_METHOD, "GoldStampAction", "get_goldsporder_list",
                "seller_id", UserManager.getUserEntity().getSeller_id());
    }

    protected void addRow(final JSONObject o) throws Exception {
        Button b = new Button(this);
        // getString throws JSONException when title, amount or state is missing, so such an order
        // ends addRow with an exception.
        b.setText(o.getString("title") + "  ￥" + o.getString("amount") + "  " + o.getString("state"));
        b.setEnabled(o.getInt("paid") == 0);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(GoldTicketActivity.this, GoldTicketPayActivity.class)
                        .putExtra("orderId", o.optString("orderId")).putExtra("ordertype", o.optInt("ordertype")));
            }
        });
        items.addView(b);
    }
}
