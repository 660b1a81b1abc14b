package com.elvelin.framework.goldticket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.pay.GoldTicketPayActivity;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.UserManager;
import com.juhuahui.meifanbar.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** The seller's gold-ticket orders; an unpaid one opens GoldTicketPayActivity. */
public class GoldTicketActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_list);
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... v) {
                try {
                    JSONObject req = new JSONObject().put("GoldStampAction", "get_goldsporder_list")
                            .put("seller_id", UserManager.getUserEntity().getSeller_id());
                    return new HttpClient().post(req.toString(), "GoldStempMain", ApiConfig.GOLDSTAMP_PAY_METHOD);
                } catch (Exception e) {
                    return null;
                }
            }

            protected void onPostExecute(String json) {
                try {
                    JSONArray orders = new JSONObject(json).getJSONArray("Data");
                    LinearLayout items = (LinearLayout) findViewById(R.id.cart_list_items);
                    for (int i = 0; i < orders.length(); i++) {
                        final JSONObject o = orders.getJSONObject(i);
                        Button b = new Button(GoldTicketActivity.this);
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
                } catch (Exception e) {
                    showToast(R.string.requesterror);
                }
            }
        }.execute();
    }
}
