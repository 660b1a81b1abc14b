/*
 * Adds the red-packet rows next to PlainActivity's title, then reads extra redObj as JSON and
 * fills three labelled rows through format strings.
 */
package com.elvelin.framework.myred.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.base.PlainActivity;
import com.juhuahui.meifanbar.R;

import org.json.JSONException;
import org.json.JSONObject;

/** The red-packet counts (extra redObj), one labelled row each; closing it makes the "my" page count again. */
public class MyRedFirstActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating into the title's parent adds the rows beside the inherited title instead of
        // replacing the content.
        getLayoutInflater().inflate(R.layout.myred_first, (ViewGroup) findViewById(R.id.plain_title).getParent());
        try {
            // Malformed text throws JSONException, which is only printed; optString gives an empty
            // string for a missing key.
            JSONObject red = new JSONObject(getIntent().getStringExtra("redObj"));
            ((TextView) findViewById(R.id.myred_no_open)).setText(getString(R.string.myred_no_open, red.optString("no_open")));
            ((TextView) findViewById(R.id.myred_open)).setText(getString(R.string.myred_open, red.optString("open_num")));
            ((TextView) findViewById(R.id.myred_overdue)).setText(getString(R.string.myred_overdue, red.optString("overdue_num")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
