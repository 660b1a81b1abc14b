/*
 * Searches the pick goods for the current seller and lists them. A tapped row opens its detail
 * unless the row's price is hidden. onCreate builds the list from the UserEntity extra and starts
 * SearchTask. The task posts a search_goods request on a background thread, and onPostExecute
 * turns each row of the answer's Data array into a GlobalEnty that it appends to the adapter's
 * list. That list is the shared state: the task fills it and the click handler reads from it by
 * position.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.adapter.PickShoppingAdapter;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.juhuahui.meifanbar.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** The pick goods the server finds for "search" (name) or "brand_id" (child category); a row opens its detail. */
public class SearchResultActivity extends SuperActivity {
    private PickShoppingAdapter adapter;
    private UserEntity userEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_search_result);
        ((TextView) findViewById(R.id.plain_title)).setText(getTitle());
        // The UserEntity extra is required. The task reads its seller id, and the same object goes
        // to the adapter and to the detail screen.
        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        adapter = new PickShoppingAdapter(userEntity, this);
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's goods comes from the same list that onPostExecute filled, looked up by
                // the clicked position.
                GlobalEnty entity = adapter.getList().get(position);
                // A goods whose isShowPrice is false does not open. Instead the toast asks the
                // user to finish merchant certification.
                if (!entity.isShowPrice()) {
                    Toast.makeText(SearchResultActivity.this, "完成商户认证后可查看更多信息！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The producturl extra this screen received is passed on unchanged, together with
                // the user and the tapped goods.
                startActivity(new Intent(SearchResultActivity.this, PickShoppingPutawayDetailActivity.class)
                        .putExtra("UserEntity", userEntity)
                        .putExtra("producturl", getIntent().getStringExtra("producturl"))
                        .putExtra("MerchandiseEntity", entity));
            }
        });
        // The request runs once per creation, and the list is filled only by this run.
        new SearchTask().execute();
    }

    /**
     * An inner class, so it can read the activity's intent, userEntity and adapter.
     */
    class SearchTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("goodAction", "search_goods");
                obj.put("seller_id", userEntity.getSeller_id());
                obj.put("search", getIntent().getStringExtra("search"));
                // brand_id is sent only when the caller supplied it. With no search extra, no
                // search key is sent, because JSONObject.put with a null value drops the key.
                if (getIntent().hasExtra("brand_id")) {
                    obj.put("brand_id", getIntent().getIntExtra("brand_id", 0));
                }
                // Any exception while building the request gives a null result, and so does a
                // failed post. onPostExecute treats a null result as no rows.
                return new HttpClient().post(obj.toString(), ApiConfig.GOODS_URL, ApiConfig.GOODS_KEY);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or malformed answer throws here, and the catch skips straight to the
                // empty-view update.
                JSONArray rows = new JSONObject(result).getJSONArray("Data");
                // Rows are appended in server order. If a row lacks a key read below, it throws,
                // and the rows added before it stay in the list.
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    GlobalEnty goods = new GlobalEnty();
                    // The seller id comes from the current user, not from the row.
                    goods.setSeller_id(userEntity.getSeller_id());
                    goods.setGoods_id(row.getString("good_id"));
                    goods.setPath(row.getString("img_url"));
                    goods.setShopTitle(row.getString("good_name"));
                    // For seller type "1", the selling price shown is the shops price, as on the pick pages.
                    if (AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0").equals("1")) {
                        goods.setSellingPrice(row.getString("shops_price"));
                    } else {
                        // Any seller type other than "1" shows sell_price, including the default
                        // "0" used when no type is saved.
                        goods.setSellingPrice(row.getString("sell_price"));
                    }
                    // shops_price is stored as well, whichever price became the selling price.
                    goods.setShops_price(row.getString("shops_price"));
                    goods.setStore(row.getString("good_store"));
                    goods.setSku_nums(row.getString("sku_nums"));
                    goods.setOnseller(row.getString("onseller"));
                    goods.setBGooods_id(row.getString("goods_bid"));
                    // is_show_price must be numeric in the JSON. It decides whether the row opens
                    // its detail.
                    goods.setIsShowPrice(row.getInt("is_show_price"));
                    adapter.getList().add(goods);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs after a failure too, so the list and the empty view always match what was
            // added.
            adapter.notifyDataSetChanged();
            // Example: an answer whose Data array is empty leaves getCount() at 0, so the empty
            // view becomes visible.
            findViewById(R.id.emptyview).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
