/*
 * Adds the wallet rows next to PlainActivity's title, then parses extra json and fills four
 * labelled rows from balance_amount, no_settlement_amount, can_total_amount and gold_amount
 * through format strings.
 */
package com.elvelin.framework.myself.wallet.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.base.PlainActivity;
import com.juhuahui.meifanbar.R;

import org.json.JSONException;
import org.json.JSONObject;

/** The wallet's amounts (extra json: the wallet answer's Data), one labelled row each. */
public class MySelfWalletYuEActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated into the title's parent, so the rows sit beside the inherited title rather than
        // replace the content.
        getLayoutInflater().inflate(R.layout.myself_wallet_yue, (ViewGroup) findViewById(R.id.plain_title).getParent());
        try {
            // Malformed text throws JSONException, which is only printed, leaving the rows as the
            // layout had them; a missing key shows as an empty string.
            JSONObject json = new JSONObject(getIntent().getStringExtra("json"));
            ((TextView) findViewById(R.id.yue_balance)).setText(getString(R.string.yue_balance, json.optString("balance_amount")));
            ((TextView) findViewById(R.id.yue_no_settlement)).setText(getString(R.string.yue_no_settlement, json.optString("no_settlement_amount")));
            ((TextView) findViewById(R.id.yue_can_total)).setText(getString(R.string.yue_can_total, json.optString("can_total_amount")));
            ((TextView) findViewById(R.id.yue_gold)).setText(getString(R.string.yue_gold, json.optString("gold_amount")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
