/*
 * Reuses the detail screen with the pick_putaway layout. The click checks that a price was typed,
 * shows progress, and runs PutawayTask, which posts one_key for this single goods id with state 0
 * and the price. On success the shared entity is marked on sale with the new price and the
 * server's id, broadcast, and the screen closes; any other outcome shows a failure toast and keeps
 * the screen.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.HttpClient;
import com.juhuahui.meifanbar.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Puts the goods it is handed on sale at the typed selling price (one_key, as the batch does), then
 * sends ACTION_SHOPPING_ADDGOODS with the goods and closes.
 */
public class NewPutawayFirstActivity extends PickShoppingPutawayDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button comes from the layout returned by the layout() override, which super.onCreate
        // has already set.
        findViewById(R.id.putaway_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = ((EditText) findViewById(R.id.putaway_price)).getText().toString().trim();
                // Only emptiness is checked; the trimmed text is sent as is, without being parsed
                // as a number.
                if (TextUtils.isEmpty(price)) {
                    showToast(R.string.putaway_price_hint);
                    return;
                }
                showProgressDialog(R.string.loading);
                new PutawayTask().execute(price);
            }
        });
    }

    @Override
    protected int layout() {
        return R.layout.pick_putaway;
    }

    class PutawayTask extends AsyncTask<String, Void, String> {
        /**
         * Kept from doInBackground so onPostExecute can store the same price on the entity.
         */
        private String price;

        @Override
        protected String doInBackground(String... params) {
            price = params[0];
            try {
                JSONObject obj = new JSONObject();
                obj.put("goodAction", "one_key");
                // A missing "UserEntity" extra throws here and becomes a null result, which leads
                // to the failure toast.
                obj.put("seller_id", ((UserEntity) getIntent().getSerializableExtra("UserEntity")).getSeller_id());
                // The goods id must parse as a long; a non-numeric id takes the same failure path.
                obj.put("goods", new JSONArray().put(Long.parseLong(entity.getGoods_id())));
                obj.put("state", 0);
                obj.put("sell_price", price);
                return new HttpClient().post(obj.toString(), ApiConfig.GOODS_URL, ApiConfig.GOODS_KEY);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is hidden before parsing, so it closes on every outcome, including a null
            // result.
            hideProgressDialog();
            try {
                JSONObject obj = new JSONObject(result);
                // optJSONObject yields null for an empty Data or a non-object first item, and
                // either case fails even with Code "0000".
                JSONObject added = obj.getJSONArray("Data").optJSONObject(0);
                if (obj.getString("Code").equals("0000") && added != null) {
                    showToast("上架成功");
                    entity.setOnseller("true");
                    entity.setSellingPrice(price);
                    // Stores the id from the server's answer, taken from the first Data item.
                    entity.setBGooods_id(added.getString("id"));
                    // The updated entity travels with the broadcast so receivers can refresh their
                    // copy before this screen closes.
                    sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDGOODS").putExtra("entity", entity));
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on a Code other than "0000", an empty Data, or any exception.
            showToast("上架失败");
        }
    }
}
