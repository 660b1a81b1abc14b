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
        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        adapter = new PickShoppingAdapter(userEntity, this);
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GlobalEnty entity = adapter.getList().get(position);
                if (!entity.isShowPrice()) {
                    Toast.makeText(SearchResultActivity.this, "完成商户认证后可查看更多信息！", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(SearchResultActivity.this, PickShoppingPutawayDetailActivity.class)
                        .putExtra("UserEntity", userEntity)
                        .putExtra("producturl", getIntent().getStringExtra("producturl"))
                        .putExtra("MerchandiseEntity", entity));
            }
        });
        new SearchTask().execute();
    }

    class SearchTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("goodAction", "search_goods");
                obj.put("seller_id", userEntity.getSeller_id());
                obj.put("search", getIntent().getStringExtra("search"));
                if (getIntent().hasExtra("brand_id")) {
                    obj.put("brand_id", getIntent().getIntExtra("brand_id", 0));
                }
                return new HttpClient().post(obj.toString(), ApiConfig.GOODS_URL, ApiConfig.GOODS_KEY);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray arr = new JSONObject(result).getJSONArray("Data");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject tmp = arr.getJSONObject(i);
                    GlobalEnty g = new GlobalEnty();
                    g.setSeller_id(userEntity.getSeller_id());
                    g.setGoods_id(tmp.getString("good_id"));
                    g.setPath(tmp.getString("img_url"));
                    g.setShopTitle(tmp.getString("good_name"));
                    // For seller type "1", the selling price shown is the shops price, as on the pick pages.
                    if (AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0").equals("1")) {
                        g.setSellingPrice(tmp.getString("shops_price"));
                    } else {
                        g.setSellingPrice(tmp.getString("sell_price"));
                    }
                    g.setShops_price(tmp.getString("shops_price"));
                    g.setStore(tmp.getString("good_store"));
                    g.setSku_nums(tmp.getString("sku_nums"));
                    g.setOnseller(tmp.getString("onseller"));
                    g.setBGooods_id(tmp.getString("goods_bid"));
                    g.setIsShowPrice(tmp.getInt("is_show_price"));
                    adapter.getList().add(g);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
            findViewById(R.id.emptyview).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
