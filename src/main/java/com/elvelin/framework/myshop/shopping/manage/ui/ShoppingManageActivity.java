/*
 * Shows the seller's on-sale goods as a paged, pull-to-refresh list and lets the seller edit,
 * share, take down, delete, recommend, pin or reorder them. Every load goes through loadListData,
 * which starts a LoadGoodsTask that posts a JSON request and whose parseGoodsPage fills the
 * adapter on the main thread. The broadcast receiver is the common path for list changes: this
 * activity sends several of those actions itself, such as the sort and edit-mode ones, and then
 * reacts to them there. Tasks and handlers share the adapter's two lists, merchandiseEntity (the
 * row being acted on), skip and the current load task.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.ImagePicker;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.ShopManagerSellingGoodsAdapter;
import com.elvelin.framework.pickshopping.util.ClipboardUtil;
import com.elvelin.framework.pickshopping.util.DateUtil;
import com.elvelin.framework.pickshopping.util.ShareHelper2;
import com.juhuahui.meifanbar.R;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yngmall.b2bapp.MaisidiApplication;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to its own toolbar and bottom-bar clicks, list scroll and taps, the adapter's per-row
 * buttons (edit, soldOut, delete, share) and drag-and-drop moves while sort mode is on.
 */
public class ShoppingManageActivity extends SuperActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ShopManagerSellingGoodsAdapter.OnOperationListener, OnItemMovedListener {

    /**
     * Holds the rows in two lists, getList() and getItems(). Add, remove and clear steps change
     * both at the same index, so they stay aligned; onItemMoved only reorders getList().
     */
    public ShopManagerSellingGoodsAdapter adapter;

    private UserEntity userEntity;
    /**
     * Set in onScroll to firstVisibleItem + visibleItemCount, that is, one past the last visible
     * row. onScrollStateChanged compares it with the goods count plus the footer row.
     */
    private int lastVisibleItem;

    /**
     * Serves both as the page length sent to the server and as the threshold below which a removal
     * triggers a full refresh.
     */
    private int pageSize = 10;
    /**
     * How many rows at the start of the next fetched page are already on screen. It is set only
     * when loading more and is used by parseGoodsPage to drop those rows.
     */
    private int skip;
    /**
     * The row picked by the last edit, share, take-down or delete action. SharePriceTask reads it
     * when the response arrives, and GoodsStateTask copies it when it is constructed.
     */
    GlobalEnty merchandiseEntity;
    /**
     * The most recent load task. It is never reset to null, so each new load cancels the previous
     * one, even if it has already finished, in which case cancel has no effect.
     */
    private LoadGoodsTask task;
    /**
     * Passed to ShareHelper2 and checked in the QQ share listener.
     */
    private int shareType = 1;
    private IWXAPI api;
    /**
     * Goods id of the row being shared. It is written by SharePriceTask in the background and
     * appended to the share link afterwards.
     */
    String shareId;
    private PtrClassicFrameLayout mPtrFrame;
    private DynamicListView mListView;

    /**
     * Sets up the custom toolbar, the share SDK objects and the list, registers the receiver and
     * starts the first load. initView has to run before the receiver is registered and before the
     * first load, because both use the adapter it creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_refresh_shopping_manager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View customView = getLayoutInflater().inflate(
                R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(customView, layoutParams);
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);

        // The back arrow, the left search icon and the two text buttons all go through onClick.
        // The left text button is only shown in edit mode.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon_left).setOnClickListener(this);
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text_left).setOnClickListener(this);

        findViewById(R.id.option_icon_left).setVisibility(View.VISIBLE);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.option_text)).setText(R.string.edit);

        ((TextView) findViewById(R.id.actionbar_title)).setText("店铺商品");
        ((ImageView) findViewById(R.id.option_icon))
                .setImageResource(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
        ((ImageView) findViewById(R.id.option_icon_left))
                .setImageResource(R.drawable.order_manager_title_search);

        userEntity = UserManager.getUserEntity();
        api = WXAPIFactory.createWXAPI(ShoppingManageActivity.this,
                "YOUR_WECHAT_APP_ID", false);
        // The QQ instance and the user info object are stored on the application singleton, not on
        // this activity, so other screens use the same objects.
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance(
                "YOUR_QQ_APP_ID", ShoppingManageActivity.this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(ShoppingManageActivity.this,
                MaisidiApplication.getInstance().mTencent.getQQToken());
        initView();

        // Covers every action the receiver handles. The batch ..._MULTI actions that
        // BatchOperationTask sends are not in this filter, so this activity does not react to
        // them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDGOODS");
        filter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_UNDERCARRIAGE");
        filter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_DELETE");
        filter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_MODIFICATION");
        filter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_SORT");
        filter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_SORT_FINISH");
        filter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPINGMANAGER_TAB_UNSELECT_ALL");
        filter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPINGMANAGER_ONSELL_EDIT");
        // API 33 added the export flag. Not exported keeps broadcasts from other apps out of this
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // MODE_INIT shows the full-screen progress bar and requests page 1.
        loadListData(LoadGoodsTask.MODE_INIT);
    }

    /**
     * Runs on the main thread and changes the adapter directly. The sort and edit-mode actions
     * usually come from this activity's own onClick and showEdit, so the UI changes for those
     * modes happen here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDGOODS")) {
                    if (intent.hasExtra("entity")) {
                        GlobalEnty entity = (GlobalEnty) intent
                                .getSerializableExtra("entity");
                        if (entity != null) {
                            // A newly added product goes to the top of both lists, and
                            // resetListView hides the empty view if this is the first row.
                            adapter.getList().add(0, entity);
                            adapter.getItems().add(0, entity);
                            adapter.notifyDataSetChanged();
                            resetListView();
                        }
                    }
                } else if (intent.getAction()
                        .equals("com.juhuahui.meifanbar.ACTION_SHOPPING_UNDERCARRIAGE")
                        || intent.getAction().equals(
                        "com.juhuahui.meifanbar.ACTION_SHOPPING_DELETE")) {
                    // The item is matched by goods id because the extra is a deserialized copy,
                    // not the object held in the list.
                    if (intent.hasExtra("entity")) {
                        GlobalEnty entity = (GlobalEnty) intent
                                .getSerializableExtra("entity");

                        if (entity != null) {
                            for (int i = 0; i < adapter.getList().size(); i++) {
                                if (entity.getGoods_id().equals(
                                        adapter.getList().get(i).getGoods_id())) {
                                    adapter.getList().remove(i);
                                    adapter.getItems().remove(i);
                                    // Stepping the index back re-checks the slot the next row has
                                    // just moved into. Without it, two adjacent matching rows
                                    // would leave the second one in place.
                                    i--;
                                }
                            }
                            adapter.notifyDataSetChanged();
                            resetListView();
                            // For example, with pageSize 10, removing a row from a list of 10
                            // leaves 9, so page 1 is fetched again to fill the list back up.
                            if (adapter.getList().size() < pageSize) {
                                loadListData(LoadGoodsTask.MODE_REFRESH);
                            }
                        }
                    }
                } else if (intent.getAction().equals(
                        "com.juhuahui.meifanbar.ACTION_SHOPPING_MODIFICATION")) {
                    loadListData(LoadGoodsTask.MODE_REFRESH);
                } else if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SHOPPING_SORT")) {
                    // Turns on sort mode. Rows render as sortable, and a long press starts a drag
                    // through onItemLongClick. onItemMoved reorders only the local list until the
                    // order is saved.
                    adapter.setSortable(true);
                    adapter.notifyDataSetChanged();
                    mListView.enableDragAndDrop();
                    mListView.setOnItemMovedListener(ShoppingManageActivity.this);
                    mListView.setOnItemLongClickListener(ShoppingManageActivity.this);
                } else if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SHOPPING_SORT_FINISH")) {
                    // Leaves sort mode. With save=true the current local order is sent by
                    // SortGoodsTask. Otherwise page 1 is reloaded, which throws away any local
                    // reordering.
                    adapter.setSortable(false);
                    adapter.notifyDataSetChanged();
                    mListView.disableDragAndDrop();
                    mListView.setOnItemLongClickListener(null);
                    if (intent.getBooleanExtra("save", false)) {
                        showProgressDialog(R.string.loading);
                        new SortGoodsTask().execute();
                    } else {
                        loadListData(LoadGoodsTask.MODE_REFRESH);
                    }
                } else if (intent.getAction().equals(
                        "com.juhuahui.meifanbar.ACTION_SHOPPINGMANAGER_TAB_UNSELECT_ALL")) {
                    ((CheckBox) findViewById(R.id.shopping_manager_check))
                            .setChecked(false);
                } else if (intent.getAction().equals(
                        "com.juhuahui.meifanbar.ACTION_SHOPPINGMANAGER_ONSELL_EDIT")) {
                    (findViewById(R.id.shopping_manager_bottom_add))
                            .setVisibility(intent.getBooleanExtra("show", false) ? View.INVISIBLE
                                    : View.VISIBLE);
                    (findViewById(R.id.shopping_manager_bottom_edit))
                            .setVisibility(intent.getBooleanExtra("show", false) ? View.VISIBLE
                                    : View.INVISIBLE);
                }
            }
        }
    };

    /**
     * Wires up pull-to-refresh, the list, the bottom bar, the "more" footer and the select-all
     * box, then creates the adapter.
     */
    private void initView() {
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
        // The refresh header uses this activity as the key for storing its last-updated time.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(LoadGoodsTask.MODE_REFRESH);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        mListView = (DynamicListView) findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        (findViewById(R.id.shopping_manager_bottom)).setVisibility(View.VISIBLE);
        (findViewById(R.id.shopping_manager_bottom_addbtn)).setOnClickListener(this);

        findViewById(R.id.shopping_manager_recommend).setOnClickListener(this);
        findViewById(R.id.shopping_manager_totop).setOnClickListener(this);
        findViewById(R.id.shopping_manager_undercarriage).setOnClickListener(this);
        findViewById(R.id.shopping_manager_delete).setOnClickListener(this);
        // The footer holds more_text, which loads the next page when tapped. It is added with
        // isSelectable=false, so tapping it does not reach onItemClick.
        View footerView = LayoutInflater.from(this).inflate(
                R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadListData(LoadGoodsTask.MODE_LOADMORE);
                    }
                });
        mListView.setFooterDividersEnabled(false);
        mListView.addFooterView(footerView, null, false);

        (findViewById(R.id.shopping_manager_check)).setOnClickListener(new View.OnClickListener() {

            // Copies the box state to adapter.selectAll and to every loaded row. parseGoodsPage
            // later gives new rows the same selectAll value, so pages loaded afterwards follow the
            // box too.
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) findViewById(R.id.shopping_manager_check))
                        .isChecked();
                adapter.setSelectAll(checked);
                for (int i = 0; i < adapter.getList().size(); i++) {
                    adapter.getList().get(i).checked = checked;
                }
                adapter.notifyDataSetChanged();
            }
        });

        adapter = new ShopManagerSellingGoodsAdapter(this);
        adapter.setOperationListener(this);
        mListView.setAdapter(adapter);
    }

    /**
     * Hides both progress indicators and the footer text. Callers show again only the one they
     * need.
     */
    private void resetView() {
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * 加载数据
     *
     * @param mode
     */
    private void loadListData(int mode) {
        // A cancelled AsyncTask skips onPostExecute, so the old task will never call
        // refreshComplete. For a non-refresh load the pull header is closed here; for a refresh,
        // the new task closes it.
        if (task != null) {
            if (mode != LoadGoodsTask.MODE_REFRESH) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }

        resetView();

        if (mode == LoadGoodsTask.MODE_INIT) {
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        // Pages are numbered from 1. Initial load and refresh always request page 1.
        int dataFrom = 1;
        if (mode == LoadGoodsTask.MODE_LOADMORE) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            // For example, 23 rows loaded with pageSize 10 gives dataFrom = 23/10 + 1 = 3 and skip
            // = 23 % 10 = 3. The first three rows of page 3 are already shown and are dropped
            // after parsing.
            int rows = adapter.getList().size();
            skip = rows % pageSize;
            dataFrom = rows / pageSize + 1;
        }
        task = new LoadGoodsTask();
        task.execute(mode, dataFrom);
    }

    /**
     * One page fetch. The mode is passed as params[0], stored in the background and read again in
     * onPostExecute to decide between replacing and appending.
     */
    class LoadGoodsTask extends AsyncTask<Integer, Integer, String> {

        public static final int MODE_INIT = 0;
        public static final int MODE_REFRESH = 1;
        public static final int MODE_LOADMORE = 2;
        private int mode;

        @Override
        protected String doInBackground(Integer... params) {
            // Runs on the worker thread and returns the raw response, or null when offline or when
            // the request fails.
            return fetchGoodsPage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            handlePageResponse(result);
        }

        /**
         * Sends a seller goods query with state "0" and an empty keyword for page params[1],
         * pageSize rows long.
         */
        protected String fetchGoodsPage(Integer... params) {
            mode = params[0];
            String result = null;
            try {
                boolean isWifiAvailable = NetworkUtils.isWifiConnected();
                boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable();
                if (isWifiAvailable || isNetworkAvailable) {
                    JSONObject object = new JSONObject();
                    object.put("goodAction", "getgood_seller");
                    object.put("seller_id", userEntity.getSeller_id());
                    object.put("state", "0");
                    object.put("dataFrom", params[1]);
                    object.put("dataLength", pageSize);
                    object.put("keyword", "");
                    String params1 = object.toString();
                    result = new HttpClient().post(params1,
                            ApiConfig.GOODS_URL, ApiConfig.SORT_URL);
                } else {
                    // This branch still returns null, and the parser then clears only the progress
                    // indicators and the refresh header.
                    showToast("亲，没网络哦");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handlePageResponse(String result) {
            try {
                parseGoodsPage(mode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the main thread. It always clears the progress indicators and the refresh header
         * first, whatever the response is.
         */
        private void parseGoodsPage(int mode, String result) {
            resetView();
            mPtrFrame.refreshComplete();
            List<GlobalEnty> list = new ArrayList<GlobalEnty>();
            boolean loaded = false;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only the "成功" message counts as success. Every other message, including "数据错误",
                // is shown as a toast and adds no rows.
                if (jsonObject.has("Message")
                        && jsonObject.getString("Message").equals("成功")) {
                    // loaded is set before any row is parsed. If a later row is missing a required
                    // key, the exception stops the loop, but the rows already parsed still replace
                    // the list.
                    loaded = true;
                    String data = jsonObject.getString("Data");
                    JSONArray jarray = new JSONArray(data);
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject getobject = jarray.getJSONObject(i);
                        GlobalEnty entity = new GlobalEnty();
                        entity.setGoods_id(getobject.getString("id"));
                        entity.setPath(getobject.getString("img"));
                        entity.setProfitMoney(getobject.getString("profit"));
                        entity.setMarketPrice(getobject
                                .getString("market_price"));
                        entity.setSellingPrice(getobject.getString("sell_price"));
                        entity.setShopTitle(getobject.getString("name"));
                        entity.setStore(getobject.getString("store_nums"));
                        entity.setSku_nums(getobject.getString("sku"));
                        entity.setMin_sell(getobject.getString("min_sell"));
                        entity.setMin_profit(getobject.getString("min_profit"));
                        entity.setSell_person(getobject.getString("sellnum"));
                        // copy_good_id, is_xg and is_virtual are optional and get null, "0" and ""
                        // when absent. Every other key read with getString is required.
                        entity.setCopy_good_id(getobject.has("copy_good_id") ? getobject.getString("copy_good_id") : null);
                        entity.setCommend_id(getobject.getString("commend_id"));
                        entity.setPrice_type(getobject.getString("price_type"));

                        entity.setZis_special_price(getobject.getString("zis_special_price"));
                        // Special-price dates are parsed only for types "1" and "2", and
                        // limited-sale dates only when is_xg is "1"; otherwise those date fields
                        // are not set.
                        if (entity.getZis_special_price().equals("1") || entity.getZis_special_price().equals("2")) {
                            entity.setZbegin_date(DateUtil.parseDate(getobject.getString("zbegin_date")));
                            entity.setZend_date(DateUtil.parseDate(getobject.getString("zend_date")));
                        }

                        if (getobject.has("is_xg")) {
                            String is_xg = getobject.getString("is_xg");
                            entity.setIs_xg(is_xg);
                            if (is_xg.equals("1")) {
                                entity.setXg_begindate(DateUtil.parseDate(getobject.getString("xg_begindate")));
                                entity.setXg_enddate(DateUtil.parseDate(getobject.getString("xg_enddate")));
                            }
                        } else {
                            entity.setIs_xg("0");
                        }

                        String is_virtual = getobject.has("is_virtual") ? getobject.getString("is_virtual") : "";
                        entity.setIs_virtual(is_virtual);
                        entity.checked = adapter.selectAll;
                        list.add(entity);
                    }

                } else if (jsonObject.has("Message")
                        && jsonObject.getString("Message").equals("数据错误")) {
                    showToast(jsonObject.getString("Message"));
                } else {
                    showToast(jsonObject.getString("Message"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A failed or refused load keeps the goods already shown.
            if ((mode == MODE_INIT || mode == MODE_REFRESH) && loaded) {
                adapter.getList().clear();
                adapter.getItems().clear();
            } else {
                // When appending, the rows counted in skip are dropped first. Math.min keeps
                // subList in range when the page is shorter, so with skip 3 and a 2-row page the
                // result is empty.
                list = list.subList(Math.min(skip, list.size()), list.size());
            }
            // An empty page switches the footer to the "no more" text; any rows switch it back to
            // the "more" text.
            if (list == null || list.size() == 0) {
                ((TextView) findViewById(R.id.more_text))
                        .setText(R.string.footerview_nomore);
            } else {
                ((TextView) findViewById(R.id.more_text)).setText(R.string.pickshopping_more);
            }
            adapter.getList().addAll(list);
            adapter.getItems().addAll(list);
            adapter.notifyDataSetChanged();
            resetListView();
        }
    }

    /**
     * Switches between the footer and the empty view according to whether the adapter has any
     * rows.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stock text containing "无" blocks editing with a toast. Otherwise sku_nums decides the
     * screen: more than one SKU opens the multi-SKU editor, and one opens the single-item editor.
     * A non-numeric sku_nums throws NumberFormatException.
     */
    @Override
    public void edit(int position) {
        // position + 1 <= size is the same as position < size. It drops taps on rows that are no
        // longer in the list.
        if (position + 1 <= adapter.getList().size()) {
            merchandiseEntity = adapter.getList().get(position);
            String sku_nums = merchandiseEntity.getSku_nums();
            Intent intent = new Intent();
            intent.putExtra("MerchandiseEntity", merchandiseEntity);
            intent.putExtra("UserEntity", userEntity);
            intent.putExtra("state", "0");
            if (merchandiseEntity.getStore().contains("无")) {
                MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没有库存哦").sendToTarget();
            } else if (Integer.parseInt(sku_nums) > 1) {
                intent.setClass(this, GoodsEdtMoreActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(this, NewGoodsEdtOneActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Asks for confirmation, then sends state "2" for the row. The row is read again when confirm
     * is tapped, so a list change while the dialog is open changes which row is used.
     */
    @Override
    public void soldOut(int position) {
        if (position + 1 <= adapter.getList().size()) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    merchandiseEntity = adapter.getList().get(position);
                    // GoodsStateTask copies merchandiseEntity in its field initializer, so the
                    // field has to be assigned before the task is constructed.
                    new GoodsStateTask()
                            .execute(merchandiseEntity.getGoods_id(), "2", merchandiseEntity.getCommend_id());
                }
            };
            new AlertDialog.Builder(this)
                    .setTitle("亲，您确定下架该商品吗")
                    .setPositiveButton("确定", listener)
                    .setNegativeButton("取消", null).show();

        }
    }

    /**
     * Same flow as soldOut, but sends state "1".
     */
    @Override
    public void delete(int position) {
        if (position + 1 <= adapter.getList().size()) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    merchandiseEntity = adapter.getList().get(position);
                    new GoodsStateTask()
                            .execute(merchandiseEntity.getGoods_id(), "1", merchandiseEntity.getCommend_id());
                }
            };
            new AlertDialog.Builder(this)
                    .setTitle("亲，您确定删除该商品吗")
                    .setPositiveButton("确定", listener)
                    .setNegativeButton("取消", null).show();
        }
    }

    /**
     * Fetches the share price first. The share sheet opens only after SharePriceTask gets a
     * successful response.
     */
    @Override
    public void share(int position) {
        if (position + 1 <= adapter.getList().size()) {
            merchandiseEntity = adapter.getList().get(position);
            new SharePriceTask().execute(merchandiseEntity.getGoods_id());
        }
    }

    @Override
    public void onDestroy() {
        // Balances the registerReceiver call in onCreate. The receiver stays registered for the
        // whole life of the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_icon_left:
                startActivity(new Intent(ShoppingManageActivity.this, ShoppingManageSearchActivity.class).putExtra("UserEntity", userEntity));
                break;
            // Cancel in edit mode: leaves edit mode and ends sorting without saving, so the
            // receiver reloads page 1.
            case R.id.option_text_left: {
                showEdit(false);
                sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPING_SORT_FINISH").putExtra("save", false));
            }
            break;
            case R.id.option_text: {
                // The button's text is the mode flag: "edit" enters sort mode, and "complete" asks
                // whether to save the new order.
                if (((TextView) findViewById(R.id.option_text)).getText().toString().equals(getString(R.string.edit))) {
                    showEdit(true);
                    sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPING_SORT"));
                } else if (((TextView) findViewById(R.id.option_text)).getText().toString().equals(getString(R.string.complete))) {
                    new AlertDialog.Builder(this).setCancelable(false).setTitle("亲，您确定保存当前顺序吗")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showEdit(false);
                                    sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPING_SORT_FINISH").putExtra("save", true));
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showEdit(false);
                            sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPING_SORT_FINISH").putExtra("save", false));
                        }
                    }).show();
                }
            }
            break;
            // Batch recommend uses state 99. On success BatchOperationTask only reloads and does
            // not remove any rows.
            case R.id.shopping_manager_recommend:
                if (adapter.getList().size() > 0) {
                    new AlertDialog.Builder(this).setCancelable(false).setTitle("亲，您确定推荐所选商品吗")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showProgressDialog(R.string.loading);
                                    new BatchOperationTask()
                                            .execute(((CheckBox) findViewById(R.id.shopping_manager_check)).isChecked(), 99);
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                } else {
                    showToast(R.string.emptyview_no_data);
                }
                break;
            case R.id.shopping_manager_totop:
                // Moves the checked rows to the top, on this device only; nothing is sent to the
                // server. Scanning backwards keeps the removal indexes valid. For example, with B
                // at 1 and D at 3 checked, the collected list is [D, B], and inserting each at
                // index 0 gives [B, D, ...], so their original order is kept.
                if (adapter.getList().size() > 0) {
                    List<GlobalEnty> checkedGoods = new ArrayList<GlobalEnty>();
                    for (int i = adapter.getList().size() - 1; i >= 0; i--) {
                        GlobalEnty entity = adapter.getList().get(i);
                        if (entity.checked) {
                            entity.checked = false;
                            checkedGoods.add(entity);
                            adapter.getItems().remove(i);
                            adapter.getList().remove(i);
                        }
                    }

                    if (checkedGoods.size() > 0) {
                        for (int i = 0; i < checkedGoods.size(); i++) {
                            adapter.getItems().add(0, checkedGoods.get(i));
                            adapter.getList().add(0, checkedGoods.get(i));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(R.string.select_none);
                    }
                } else {
                    showToast(R.string.emptyview_no_data);
                }
                break;
            // Batch take-down uses state 2 and batch delete uses state 1. Both pass the select-all
            // box state to BatchOperationTask.
            case R.id.shopping_manager_undercarriage:
                if (adapter.getList().size() > 0) {
                    new AlertDialog.Builder(this).setCancelable(false).setTitle("亲，您确定下架所选商品吗")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showProgressDialog(R.string.loading);
                                    new BatchOperationTask()
                                            .execute(((CheckBox) findViewById(R.id.shopping_manager_check)).isChecked(), 2);
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                } else {
                    showToast(R.string.emptyview_no_data);
                }
                break;
            case R.id.shopping_manager_delete:
                if (adapter.getList().size() > 0) {
                    new AlertDialog.Builder(this).setCancelable(false).setTitle("亲，您确定删除所选商品吗")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showProgressDialog(R.string.loading);
                                    new BatchOperationTask()
                                            .execute(((CheckBox) findViewById(R.id.shopping_manager_check)).isChecked(), 1);
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                } else {
                    showToast(R.string.emptyview_no_data);
                }
                break;
            // Asks the tab host to switch to tab 0 and closes this screen.
            case R.id.shopping_manager_bottom_addbtn:
                sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_TAB_CURRENTITEM").putExtra("item", 0));
                finish();
                break;
        }
    }

    /**
     * Looks up a goods share price and opens the share sheet with a link to the product.
     */
    public class SharePriceTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return fetchSharePrice(params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            handleSharePrice(result);
        }

        protected String fetchSharePrice(String... params) {
            shareId = params[0];
            String result = null;
            try {
                boolean isWifiAvailable = NetworkUtils.isWifiConnected();
                boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable();
                if (isWifiAvailable || isNetworkAvailable) {
                    JSONObject object = new JSONObject();
                    object.put("goodAction", "get_share_price");
                    object.put("goods_id", shareId);
                    object.put("seller_id", userEntity.getSeller_id());
                    String params1 = object.toString();
                    HttpClient instance = new HttpClient();
                    result = instance.post(params1, ApiConfig.GOODS_URL,
                            ApiConfig.ENCRYPT_KEY);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleSharePrice(String result) {
            showSharePoster(result);
        }

        /**
         * Reads merchandiseEntity when the response arrives, so it uses the row chosen most
         * recently. Message is read before the has check, so a response without it throws, the
         * exception is caught, and nothing is shown.
         */
        private void showSharePoster(String result) {
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    final String message = object.getString("Message");
                    if (object.has("Message")
                            && object.getString("Message").equals("成功")) {
                        String sharePrice = object.getString("Data");
                        String producturl = AppPreferences.getInstance().getPreferences()
                                .getString("producturl", null);
                        // Without a stored product URL prefix, nothing is shown, not even a toast.
                        if (!TextUtils.isEmpty(producturl)) {
                            String title = null;
                            // The server may send an empty price or the text "null". In that case
                            // the title is just the product name; otherwise a price line is added,
                            // with a special-price label when zis_special_price is "1".
                            if (!TextUtils.isEmpty(sharePrice)
                                    && !"null".equals(sharePrice)) {
                                String formatPrice = ClipboardUtil.formatPrice(
                                        Double.parseDouble(sharePrice));
                                title = merchandiseEntity.getZis_special_price().equals("1") ?
                                        merchandiseEntity.getShopTitle() + "\n特价：￥"
                                                + formatPrice :
                                        merchandiseEntity.getShopTitle() + "\n￥" + formatPrice;
                            } else {
                                title = merchandiseEntity.getShopTitle();
                            }
                            String shop_name = userEntity.getShop_name();
                            if (TextUtils.isEmpty(shop_name) || "null".equals(shop_name)) {
                                shop_name = "由你购";
                            }
                            // The link is producturl + goods id + "&seller_id=" + the stored
                            // seller id, which is 0 when no id has been saved.
                            int seller_id = AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
                            new ShareHelper2(ShoppingManageActivity.this,
                                    merchandiseEntity.getPath(), api, producturl + shareId + "&seller_id=" + seller_id, shop_name, title,
                                    shareType, shareId, "1").show(findViewById(R.id.shopping_manager_grounding_main_rl));
                        }
                    } else if (object.has("Message")
                            && object.getString("Message").equals("数据错误")) {
                        showToast(message);
                    } else {
                        showToast(message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Changes the state of one item: "2" takes it down and "1" deletes it. On success it
     * broadcasts the entity captured at construction, and the receiver removes the matching rows.
     */
    class GoodsStateTask extends AsyncTask<String, Integer, String> {

        String state;
        GlobalEnty entity = merchandiseEntity;

        @Override
        protected String doInBackground(String... params) {
            return changeGoodsState(params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            handleStateResponse(result);
        }

        protected String changeGoodsState(String... params) {
            String result = null;
            try {
                boolean isWifiAvailable = NetworkUtils.isWifiConnected();
                boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable();
                if (isWifiAvailable || isNetworkAvailable) {
                    String goodsId = params[0];
                    state = params[1];
                    JSONObject object = new JSONObject();
                    object.put("goodAction", "setgood_pricestate");
                    object.put("goods_id", goodsId);
                    object.put("state", state);
                    object.put("seller_id", userEntity.getSeller_id());
                    // params[2] is the row's commend_id, sent as com_id together with an empty
                    // products array.
                    object.put("com_id", params[2]);
                    object.put("products", new JSONArray());
                    String params1 = object.toString();
                    HttpClient instance = new HttpClient();
                    result = instance.post(params1, ApiConfig.GOODS_URL, ApiConfig.SORT_URL);

                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleStateResponse(String result) {
            try {
                processStateResult(result, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void processStateResult(String result, String state) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("Message")
                        && jsonObject.getString("Message").equals("成功")) {
                    // The broadcast checks use reference comparison, and the toast checks use
                    // equals. The literals passed by soldOut and delete are the same interned
                    // constants, so both pairs of checks currently agree.
                    if (state == "2") {
                        sendBroadcast(new Intent(
                                "com.juhuahui.meifanbar.ACTION_SHOPPING_UNDERCARRIAGE").putExtra("entity",
                                entity));
                    } else if (state == "1") {
                        sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPING_DELETE")
                                .putExtra("entity", entity));
                    }
                    if (state.equals("2")) {
                        MaisidiApplication.getInstance().handler.obtainMessage(0, "下架成功").sendToTarget();
                    } else if (state.equals("1")) {
                        MaisidiApplication.getInstance().handler.obtainMessage(0, "删除成功").sendToTarget();
                    }
                } else if (jsonObject.has("Message")
                        && jsonObject.getString("Message").equals("数据错误")) {
                    showToast(jsonObject.getString("Message"));
                } else {
                    showToast(jsonObject.getString("Message"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads the next page when scrolling stops with the footer in view. lastVisibleItem equals the
     * goods count plus one only when the footer row is the last visible row.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem == adapter.getList().size() + 1) {
            loadListData(LoadGoodsTask.MODE_LOADMORE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * Same routing as edit, but without the bounds check. The footer cannot be clicked, so
     * position always points to a goods row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        GlobalEnty entity = adapter.getList().get(position);
        String sku_nums = entity.getSku_nums();
        Intent intent = new Intent();
        intent.putExtra("MerchandiseEntity", entity);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("state", "0");
        if (entity.getStore().contains("无")) {
            MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没有库存哦").sendToTarget();
        } else if (Integer.parseInt(sku_nums) > 1) {
            intent.setClass(this, GoodsEdtMoreActivity.class);
            startActivity(intent);
        } else {
            intent.setClass(this, NewGoodsEdtOneActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10103: result of a QQ share
        if (requestCode == 10103) {
            if (resultCode == RESULT_OK) {
                // Only successful QQ results are passed to the SDK listener; cancelled ones are
                // dropped here.
                Tencent.handleResultData(data, qqShareListener);
            }
        } else if (resultCode == RESULT_OK && requestCode == 0) {
            if (data != null && data.getData() != null) {
                ImagePicker.onPicked(this, data.getData());
            }
        }
    }

    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareType != 5) {

            }
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }
    };

    /**
     * Pull-to-refresh was turned off when the drag started and is turned back on whether the drag
     * ends in a move or is cancelled.
     */
    @Override
    public void onItemMoveCancel(int originalPosition) {
        mPtrFrame.setEnabled(true);
    }

    @Override
    public void onItemMoved(int originalPosition, int newPosition) {
        mPtrFrame.setEnabled(true);
        GlobalEnty obj = adapter.getList().get(originalPosition);
        // Moving down inserts one slot past the target and then removes the original, which shifts
        // it back. For example, in [A,B,C,D] moving A from 0 to 2 gives [A,B,C,A,D] and then
        // [B,C,A,D]. Moving up removes first, so the target index is still correct.
        if (originalPosition < newPosition) {
            adapter.getList().add(newPosition + 1, obj);
            adapter.getList().remove(originalPosition);
        }
        if (originalPosition > newPosition) {
            adapter.getList().remove(originalPosition);
            adapter.getList().add(newPosition, obj);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only registered while sorting. It turns off pull-to-refresh so the drag gesture does not
     * start a refresh, and subtracts the header count to get the adapter index that startDragging
     * expects.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        mPtrFrame.setEnabled(false);
        if (mListView != null) {
            mListView.startDragging(position - mListView.getHeaderViewsCount());
        }
        return true;
    }

    /**
     * Saves the local row order by sending every goods id, in list order, as an integer array. A
     * non-numeric id throws, nothing is sent, and the fail toast is shown.
     */
    public class SortGoodsTask extends AsyncTask<Object, Integer, String> {

        private String tag = this.getClass().getSimpleName();

        @Override
        protected String doInBackground(Object... params) {
            return sendSortRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            handleSortResult(result);
        }

        protected String sendSortRequest(Object... params) {
            try {
                JSONArray goodindex = new JSONArray();
                for (int i = 0; i < adapter.getList().size(); i++) {
                    int id = Integer.parseInt(adapter.getList().get(i)
                            .getGoods_id());
                    goodindex.put(id);
                }

                if (NetworkUtils.isNetworkAvailable()) {
                    JSONObject obj = new JSONObject();
                    obj.put("goodAction", "goods_sort");
                    obj.put("seller_id", userEntity.getSeller_id());
                    obj.put("goods", goodindex);
                    String params1 = obj.toString();
                    HttpClient client = new HttpClient();
                    return client.post(params1, ApiConfig.BATCH_URL, ApiConfig.SORT_URL);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void handleSortResult(String result) {
            try {
                // The progress dialog was shown by the receiver before this task started, so it is
                // hidden first, whatever the outcome.
                hideProgressDialog();
                showSortResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void showSortResult(String result) {
            BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
            // Success means the response parses and its Code is "0000"; anything else, including a
            // null result, shows the fail toast.
            if (response != null && !TextUtils.isEmpty(response.Code)
                    && response.Code.equals("0000")) {
                showToast(R.string.myshop_shoppingManage_goods_sort_success);
            } else {
                showToast(R.string.myshop_shoppingManage_goods_sort_fail);
            }
        }
    }

    // 批量操作
    class BatchOperationTask extends AsyncTask<Object, Integer, String> {

        private String tag = this.getClass().getSimpleName();
        /**
         * Maps each sent row index, as a string, to true. It is filled while building the request.
         */
        JSONObject selectedIndexes = new JSONObject();
        int state = 0;

        @Override
        protected String doInBackground(Object... params) {
            return runBatch(params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            handleBatchResponse(result);
        }

        /**
         * params are the select-all state and the operation code (99, 2 or 1). When select-all is
         * on, the row scan is skipped and an empty goods array is sent; otherwise only the checked
         * ids go, and the task stops with a toast if none are checked.
         */
        protected String runBatch(Object... params) {
            String result = null;
            try {
                boolean checked = (Boolean) params[0];
                state = (Integer) params[1];
                if (NetworkUtils.isNetworkAvailable()) {
                    JSONArray goodsIds = new JSONArray();
                    if (!checked) {
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            if (adapter.getList().get(i).checked) {
                                selectedIndexes.put(String.valueOf(i), true);
                                goodsIds.put(Long.parseLong(adapter.getList().get(i).getGoods_id()));
                            }
                        }
                        if (goodsIds.length() == 0) {
                            // Returning here leaves result null, so the progress dialog is still
                            // hidden in onPostExecute.
                            MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.select_none).sendToTarget();
                            return null;
                        }
                    }
                    JSONObject obj = new JSONObject();
                    obj.put("goodAction", "one_key");
                    obj.put("seller_id", userEntity.getSeller_id());
                    obj.put("goods", goodsIds);
                    obj.put("state", state);
                    String params1 = obj.toString();
                    HttpClient client = new HttpClient();
                    result = client.post(params1, ApiConfig.BATCH_URL, ApiConfig.ENCRYPT_KEY);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleBatchResponse(String result) {
            processBatchResult(result, state);
        }

        private void processBatchResult(String result, int state) {
            hideProgressDialog();
            BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
            if (response != null && !TextUtils.isEmpty(response.Code)
                    && response.Code.equals("0000")) {
                // For take-down or delete, the checked rows are removed locally, scanning from the
                // end so the indexes stay valid, and are sent in a _MULTI broadcast. When
                // select-all is on, every loaded row was flagged, so all of them go.
                if (state == 1 || state == 2) {
                    List<GlobalEnty> checkedGoods = new ArrayList<>();
                    if (adapter.getList().size() > 0) {
                        for (int i = adapter.getList().size() - 1; i >= 0; i--) {
                            GlobalEnty entity = adapter.getList().get(i);
                            if (entity.checked) {
                                entity.checked = false;
                                checkedGoods.add(entity);
                                adapter.getItems().remove(i);
                                adapter.getList().remove(i);
                            }
                        }
                    }
                    if (state == 1) {
                        sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPING_DELETE_MULTI").putExtra("list", (Serializable) checkedGoods));
                    } else if (state == 2) {
                        sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPING_UNDERCARRIAGE_MULTI").putExtra("list", (Serializable) checkedGoods));
                    }
                    adapter.notifyDataSetChanged();
                    // Fewer than pageSize rows left triggers a page-1 refresh to fill the list.
                    // Recommend (99) always refreshes, because it removes nothing.
                    if (adapter.getList().size() < pageSize) {
                        loadListData(LoadGoodsTask.MODE_REFRESH);
                    }
                } else if (state == 99) {
                    loadListData(LoadGoodsTask.MODE_REFRESH);
                }
            }
        }
    }


    /**
     * Switches the toolbar between normal and edit mode, then broadcasts ONSELL_EDIT so the
     * receiver swaps the bottom bars. The label that onClick compares against is set here.
     */
    private void showEdit(boolean edit) {
        findViewById(R.id.option_icon_left).setVisibility(edit ? View.GONE : View.VISIBLE);
        findViewById(R.id.option_text_left).setVisibility(edit ? View.VISIBLE : View.INVISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(edit ? R.string.complete : R.string.edit);
        ((TextView) findViewById(R.id.option_text_left)).setText(edit ? getString(R.string.cancel) : "");
        sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPINGMANAGER_ONSELL_EDIT").putExtra("show", edit));
    }
}
