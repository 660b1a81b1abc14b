package com.elvelin.framework.goldticket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.UserManager;
import com.juhuahui.meifanbar.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Picks gold tickets; returns the checked ones in "list". */
public class PickGoldTicketActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_list);
        final List<String> picked = new ArrayList<String>();
        List<GoldTicketParamEntity> in = (List<GoldTicketParamEntity>) getIntent().getSerializableExtra("list");
        for (int i = 0; in != null && i < in.size(); i++) {
            picked.add(in.get(i).gid);
        }
        final LinearLayout items = (LinearLayout) findViewById(R.id.cart_list_items);
        View ok = findViewById(R.id.cart_list_ok);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<GoldTicketParamEntity> out = new ArrayList<GoldTicketParamEntity>();
                for (int i = 0; i < items.getChildCount(); i++) {
                    CheckBox box = (CheckBox) items.getChildAt(i);
                    if (box.isChecked()) {
                        out.add((GoldTicketParamEntity) box.getTag());
                    }
                }
                setResult(RESULT_OK, new Intent().putExtra("list", out));
                finish();
            }
        });
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... p) {
                try {
                    JSONObject req = new JSONObject().put("GoldStampAction", "get_gold_tickets")
                            .put("seller_id", UserManager.getUserEntity().getSeller_id());
                    return new HttpClient().post(req.toString(), "GoldStempMain", ApiConfig.GOLDSTAMP_PAY_METHOD);
                } catch (Exception e) {
                    return null;
                }
            }

            protected void onPostExecute(String json) {
                try {
                    JSONArray list = new JSONObject(json).getJSONArray("Data");
                    for (int i = 0; i < list.length(); i++) {
                        GoldTicketParamEntity ticket = JsonUtils.fromJson(list.getJSONObject(i).toString(), GoldTicketParamEntity.class);
                        CheckBox box = new CheckBox(PickGoldTicketActivity.this);
                        box.setText("￥" + ticket.amount);
                        box.setTag(ticket);
                        box.setChecked(picked.contains(ticket.gid));
                        items.addView(box);
                    }
                } catch (Exception e) {
                    showToast(R.string.requesterror);
                }
            }
        }.execute();
    }
}
