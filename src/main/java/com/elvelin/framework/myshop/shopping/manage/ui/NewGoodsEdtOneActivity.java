/*
 * Shows one shop goods with its current selling price and lets the seller save a new one. The save
 * button checks for a non-empty price, shows a progress dialog and runs SavePriceTask, which posts
 * the price to the goods API off the main thread; onPostExecute hides the dialog and, on the
 * server's success message, broadcasts ACTION_SHOPPING_MODIFICATION so
 * ShoppingManageSearchActivity reruns its search, then closes. GoodsEdtMoreActivity inherits all
 * of this unchanged.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.NetworkUtils;
import com.juhuahui.meifanbar.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** Edits the selling price of a shop goods (one SKU); a saved price reloads the shop list through ACTION_SHOPPING_MODIFICATION. */
public class NewGoodsEdtOneActivity extends SuperActivity {

    private GlobalEnty entity;
    private UserEntity userEntity;
    private EditText priceEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_edt_price);
        ((TextView) findViewById(R.id.plain_title)).setText(getTitle());
        // Both extras must be present: the starter, ShoppingManageSearchActivity for one, puts
        // MerchandiseEntity and UserEntity, and a missing goods entity fails on the next line.
        entity = (GlobalEnty) getIntent().getSerializableExtra("MerchandiseEntity");
        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        ImageLoaderUtil.displayImageWithDefault(this, entity.getPath(), (ImageView) findViewById(R.id.goods_edt_img));
        ((TextView) findViewById(R.id.goods_edt_name)).setText(entity.getShopTitle());
        priceEdit = (EditText) findViewById(R.id.goods_edt_price);
        priceEdit.setText(entity.getSellingPrice());
        findViewById(R.id.goods_edt_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String price = priceEdit.getText().toString().trim();
                // The text is trimmed first, so a blank entry such as three spaces is refused too;
                // any other text, such as abc, is sent as typed.
                if (TextUtils.isEmpty(price)) {
                    showToast(R.string.goods_edit_price_empty);
                    return;
                }
                showProgressDialog(R.string.loading);
                new SavePriceTask().execute(price);
            }
        });
    }

    class SavePriceTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                if (NetworkUtils.isNetworkAvailable()) {
                    JSONObject product = new JSONObject();
                    // The body nests a products array holding one object with goods_id and the new
                    // sell_price, alongside the same goods_id, seller and com_id at top level.
                    product.put("goods_id", entity.getGoods_id());
                    product.put("sell_price", params[0]);
                    JSONObject object = new JSONObject();
                    object.put("goodAction", "setgood_pricestate");
                    object.put("goods_id", entity.getGoods_id());
                    // The state extra is forwarded unchanged; the search page always passes 0.
                    object.put("state", getIntent().getStringExtra("state"));
                    object.put("seller_id", userEntity.getSeller_id());
                    object.put("com_id", entity.getCommend_id());
                    object.put("products", new JSONArray().put(product));
                    result = new HttpClient().post(object.toString(), ApiConfig.GOODS_URL, ApiConfig.SORT_URL);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden before parsing, so the dialog closes whether the save succeeded, failed, or
            // returned nothing.
            hideProgressDialog();
            try {
                // A null result, from no network or a failed post, makes this constructor throw;
                // the catch only prints the trace, so the page stays open with no message.
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("Message").equals("成功")) {
                    sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPING_MODIFICATION"));
                    finish();
                } else {
                    showToast(jsonObject.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
