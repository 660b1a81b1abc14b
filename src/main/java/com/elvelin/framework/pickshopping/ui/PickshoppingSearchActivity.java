/*
 * Prefills the price range and profit from the extras and adds one checkbox per category in
 * "list". Confirm writes each box's state back into the same list objects and collects the ids of
 * the checked ones. It then broadcasts everything under an action suffixed with
 * ScoreshoppingFragment.currentId() and finishes.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.ScoreshoppingFragment;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.pickshopping.response.ClassifyResponse;
import com.juhuahui.meifanbar.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * The filter of the current pick page (price range, profit, the categories of "list") for editing;
 * confirm sends it to that page as ACTION_PICKSHOPPING_FILTER + its id, with comid so it reloads.
 */
public class PickshoppingSearchActivity extends SuperActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_filter);
        ((TextView) findViewById(R.id.plain_title)).setText(getTitle());
        // With a null list no boxes are added, so confirm's loop never reads the list.
        final List<ClassifyResponse.ClassifyEntity> list = (List<ClassifyResponse.ClassifyEntity>) getIntent().getSerializableExtra("list");
        final EditText min = (EditText) findViewById(R.id.filter_price_min);
        final EditText max = (EditText) findViewById(R.id.filter_price_max);
        final EditText profit = (EditText) findViewById(R.id.filter_profit);
        min.setText(getIntent().getStringExtra("price_min"));
        max.setText(getIntent().getStringExtra("price_max"));
        profit.setText(getIntent().getStringExtra("price_profit"));
        final LinearLayout categories = (LinearLayout) findViewById(R.id.filter_categories);
        // Box i matches list item i, and confirm relies on that index match.
        for (int i = 0; list != null && i < list.size(); i++) {
            CheckBox box = new CheckBox(this);
            box.setText(list.get(i).getName());
            box.setChecked(list.get(i).isChecked());
            categories.addView(box);
        }
        findViewById(R.id.filter_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = 0;
                // The array is sized for all boxes and filled from the front, with n counting
                // checks. With ids 3, 5 and 8 and the last two checked, it holds [5, 8, 0], n is
                // 2, and copyOf gives [5, 8].
                int[] comid = new int[categories.getChildCount()];
                for (int i = 0; i < comid.length; i++) {
                    list.get(i).setChecked(((CheckBox) categories.getChildAt(i)).isChecked());
                    if (list.get(i).isChecked()) comid[n++] = list.get(i).getId();
                }
                // The id suffix targets the receiver registered for the current page; the price
                // fields go out trimmed but unvalidated.
                sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_FILTER" + ScoreshoppingFragment.currentId())
                        .putExtra("list", (Serializable) list)
                        .putExtra("price_min", min.getText().toString().trim())
                        .putExtra("price_max", max.getText().toString().trim())
                        .putExtra("price_profit", profit.getText().toString().trim())
                        .putExtra("comid", Arrays.copyOf(comid, n)));
                finish();
            }
        });
    }
}
