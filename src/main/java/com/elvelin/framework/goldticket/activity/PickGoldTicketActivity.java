/*
 * Shows a check box per gold ticket of the signed-in seller and returns the ticked ones to the
 * caller. The gids passed in the "list" extra are stored before the ticket query is made, so boxes
 * built by addRow start ticked for tickets chosen earlier; OK collects the tag of every ticked box
 * and finishes with RESULT_OK.
 */
package com.elvelin.framework.goldticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.pickshopping.ui.CartListActivity;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.UserManager;
import com.juhuahui.meifanbar.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Picks gold tickets; returns the checked ones in "list". */
public class PickGoldTicketActivity extends CartListActivity {
    private final List<String> picked = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves picked empty, since the loop also tests in != null.
        List<GoldTicketParamEntity> in = (List<GoldTicketParamEntity>) getIntent().getSerializableExtra("list");
        for (int i = 0; in != null && i < in.size(); i++) {
            picked.add(in.get(i).gid);
        }
        View ok = findViewById(R.id.cart_list_ok);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<GoldTicketParamEntity> out = new ArrayList<GoldTicketParamEntity>();
                // Every child of items is cast to CheckBox, so nothing else may be added there.
                for (int i = 0; i < items.getChildCount(); i++) {
                    CheckBox box = (CheckBox) items.getChildAt(i);
                    if (box.isChecked()) {
                        // The returned objects are the ones parsed in addRow, not those passed in.
                        out.add((GoldTicketParamEntity) box.getTag());
                    }
                }
                setResult(RESULT_OK, new Intent().putExtra("list", out));
                finish();
            }
        });
        load("GoldStempMain", ApiConfig.GOLDSTAMP_PAY_METHOD, "GoldStampAction", "get_gold_tickets",
                "seller_id", UserManager.getUserEntity().getSeller_id());
    }

    protected void addRow(JSONObject o) {
        GoldTicketParamEntity ticket = JsonUtils.fromJson(o.toString(), GoldTicketParamEntity.class);
        CheckBox box = new CheckBox(this);
        box.setText("￥" + ticket.amount);
        box.setTag(ticket);
        // contains compares gids with equals, so the match is by id, not by object.
        box.setChecked(picked.contains(ticket.gid));
        items.addView(box);
    }
}
