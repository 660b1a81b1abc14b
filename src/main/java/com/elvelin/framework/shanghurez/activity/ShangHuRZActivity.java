/*
 * Inflates the certification rows beside the title and fills the status, shop name and license
 * number from the DATA JSON. Missing or empty DATA is read as an empty object, so every row shows
 * its default.
 */
package com.elvelin.framework.shanghurez.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.base.PlainActivity;
import com.juhuahui.meifanbar.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's certification details (extra DATA, empty when nothing was uploaded), one labelled row
 * each; closing it makes the "my" page ask for the status again.
 */
public class ShangHuRZActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated into the title's parent, so the rows join the same container as the title.
        getLayoutInflater().inflate(R.layout.shanghurz, (ViewGroup) findViewById(R.id.plain_title).getParent());
        String data = getIntent().getStringExtra("DATA");
        try {
            // optInt gives -1 for a missing status, and the +1 shift maps that to the array's
            // first entry; status 2, for example, reads index 3. The status must land within the
            // array after the shift.
            JSONObject shop = new JSONObject(TextUtils.isEmpty(data) ? "{}" : data);
            // status "0".."3" follows 未上传 in the array, as the "my" page words them
            String status = getResources().getStringArray(R.array.shanghurz_states)[shop.optInt("status", -1) + 1];
            ((TextView) findViewById(R.id.shanghurz_status)).setText(getString(R.string.shanghurz_status, status));
            ((TextView) findViewById(R.id.shanghurz_shop_name)).setText(getString(R.string.shanghurz_shop_name, shop.optString("shop_name")));
            ((TextView) findViewById(R.id.shanghurz_license_no)).setText(getString(R.string.shanghurz_license_no, shop.optString("license_no")));
        } catch (JSONException e) {
            // Only malformed DATA reaches this catch, which leaves the rows as they were inflated.
            e.printStackTrace();
        }
    }
}
