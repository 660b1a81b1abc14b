/*
 * Loads one order from the shop API and lays it out as plain text rows: a header with the order
 * number and the state label passed in by the caller, one row per goods, the total, then the
 * consignee and address.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.pickshopping.ui.CartListActivity;
import com.elvelin.framework.pickshopping.util.ClipboardUtil;
import com.elvelin.framework.util.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;

/** The shop order with order_no, as the server holds it: its state (order_state), goods, amount and address. */
public class OrderManagerDetailActivity extends CartListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The seller id comes from UserManager, not the intent; state 1 with dataFrom 1 and
        // dataLength 1 requests a window of one row starting at 1.
        load(ApiConfig.API_URL, ApiConfig.API_KEY, "seller_id", UserManager.getUserEntity().getSeller_id(), "state", "1",
                "order_no", getIntent().getStringExtra("order_no"), "dataFrom", 1, "dataLength", 1);
    }

    protected void addRow(JSONObject o) throws Exception {
        addText(o.getString("order_no") + "  " + getIntent().getStringExtra("order_state"));
        JSONArray goods = o.getJSONArray("goods");
        for (int i = 0; i < goods.length(); i++) {
            JSONObject g = goods.getJSONObject(i);
            addText(g.getString("name") + "  ￥" + ClipboardUtil.formatPrice(g.getDouble("real_price")) + " ×" + g.getString("goods_nums"));
        }
        addText("合计：￥" + ClipboardUtil.formatPrice(o.getDouble("order_amount")));
        // JSON nulls read back as the text null, so removing it turns province A, city null, area
        // B into AB.
        addText(o.getString("accept_name") + "  " + o.getString("receivetel") + "\n"
                + (o.getString("province") + o.getString("city") + o.getString("area") + o.getString("address")).replace("null", ""));
    }

    private void addText(String text) {
        TextView row = new TextView(this);
        row.setPadding(16, 24, 16, 24);
        row.setText(text);
        items.addView(row);
    }
}
