/*
 * Searches the seller's shop goods by keyword and lists each as name and price. SearchGoodsTask
 * posts the query off the main thread and refills the list and the adapter together; tapping a row
 * opens NewGoodsEdtOneActivity or GoodsEdtMoreActivity depending on the SKU count. When an editor
 * saves, its ACTION_SHOPPING_MODIFICATION broadcast reaches this page's receiver, which reruns the
 * last search so new prices appear. The receiver is registered in onCreate and must be
 * unregistered in onDestroy.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.NetworkUtils;
import com.juhuahui.meifanbar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The seller's shop goods whose name holds the keyword; a row opens the price editor as the shop list does. */
public class ShoppingManageSearchActivity extends SuperActivity implements AdapterView.OnItemClickListener {

    private UserEntity userEntity;
    /**
     * Kept in step with the adapter: entry i of list is the goods behind row i, which onItemClick
     * relies on.
     */
    private final List<GlobalEnty> list = new ArrayList<GlobalEnty>();
    private ArrayAdapter<String> adapter;
    private ListView mListView;
    /**
     * The last submitted keyword; it stays null until the first search, so broadcasts arriving
     * before then are ignored.
     */
    private String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_manage_search);
        ((TextView) findViewById(R.id.plain_title)).setText(getTitle());
        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        findViewById(R.id.shop_search_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyword = ((EditText) findViewById(R.id.shop_search_keyword)).getText().toString().trim();
                // Each tap starts a new task; each one replaces the list when it finishes.
                new SearchGoodsTask().execute(keyword);
            }
        });
        registerReceiver(receiver, new IntentFilter("com.juhuahui.meifanbar.ACTION_SHOPPING_MODIFICATION"));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (keyword != null) {
                new SearchGoodsTask().execute(keyword);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver outlives the activity
        // and Android reports a leaked receiver.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GlobalEnty entity = list.get(position);
        Intent intent = new Intent();
        intent.putExtra("MerchandiseEntity", entity);
        intent.putExtra("UserEntity", userEntity);
        // The editor forwards this state value to the server along with the new price.
        intent.putExtra("state", "0");
        // Goods whose store text contains 无 only get a message; otherwise sku decides, so sku 3
        // opens the several-SKU page and sku 1 the one-SKU page. The sku text must be digits, or
        // parseInt throws NumberFormatException.
        if (entity.getStore().contains("无")) {
            showToast("亲，没有库存哦");
        } else if (Integer.parseInt(entity.getSku_nums()) > 1) {
            intent.setClass(this, GoodsEdtMoreActivity.class);
            startActivity(intent);
        } else {
            intent.setClass(this, NewGoodsEdtOneActivity.class);
            startActivity(intent);
        }
    }

    class SearchGoodsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                if (NetworkUtils.isNetworkAvailable()) {
                    JSONObject object = new JSONObject();
                    object.put("goodAction", "getgood_seller");
                    object.put("seller_id", userEntity.getSeller_id());
                    // Asks for state 0 and a window of 50 rows starting at 1, matching the given
                    // keyword.
                    object.put("state", "0");
                    object.put("dataFrom", 1);
                    object.put("dataLength", 50);
                    object.put("keyword", params[0]);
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
            // Cleared before parsing, so a failed or empty response leaves an empty list and shows
            // the empty view rather than stale rows.
            list.clear();
            adapter.clear();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("Message").equals("成功")) {
                    JSONArray rows = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        GlobalEnty entity = new GlobalEnty();
                        // Maps the server's field names onto GlobalEnty; sku and store_nums feed
                        // the checks in onItemClick.
                        entity.setGoods_id(row.getString("id"));
                        entity.setPath(row.getString("img"));
                        entity.setShopTitle(row.getString("name"));
                        entity.setSellingPrice(row.getString("sell_price"));
                        entity.setStore(row.getString("store_nums"));
                        entity.setSku_nums(row.getString("sku"));
                        entity.setCommend_id(row.getString("commend_id"));
                        list.add(entity);
                        adapter.add(entity.getShopTitle() + "  ￥" + entity.getSellingPrice());
                    }
                } else {
                    showToast(jsonObject.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set after every response; the empty view appears only while the adapter has no rows.
            mListView.setEmptyView(findViewById(R.id.emptyview));
        }
    }
}
