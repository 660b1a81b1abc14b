/*
 * Shows a pageable list of goods that a seller can put on sale, with an auto-rotating advert pager
 * as the list header, pull-to-refresh, a load-more footer and a batch selection mode. onCreate
 * registers one receiver for a set of broadcast actions, many of them suffixed with the static
 * parentid, and that receiver is the hub: other pages send filter, sort, selection and put-away
 * requests, and several handlers re-broadcast to actions this same receiver handles. Goods are
 * fetched by ClassGoodsLoadTask, started only through loadListData, and parsed into the adapter's
 * list by getData(int, String). Batch put-away runs OneKeyPutawayTask, sometimes after a profit
 * dialog from showDialog, and its result reaches getData(String, JSONObject), which broadcasts the
 * put-away row positions back so the receiver marks those rows on sale. The filter fields, comid,
 * myShopEntity and the profit fields are state shared by the receiver, the dialog and the
 * background tasks.
 */
package com.elvelin.framework.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelin.framework.adapter.AdsenseAdapter;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.db.AppTaskManager;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.entry.ComprehensiveComparator;
import com.elvelin.framework.entry.PriceHighToLowComparator;
import com.elvelin.framework.entry.ProfitHighToLowComparator;
import com.elvelin.framework.entry.SalesHighToLowComparator;
import com.elvelin.framework.guide.GuideState;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyAdvertEntityResponse;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.myshop.util.MyShopUtils;
import com.elvelin.framework.pickshopping.adapter.PickShoppingAdapter;
import com.elvelin.framework.pickshopping.adapter.ShopsPickShoppingAdapter;
import com.elvelin.framework.pickshopping.response.ClassifyResponse;
import com.elvelin.framework.pickshopping.ui.NewPutawayFirstActivity;
import com.elvelin.framework.pickshopping.ui.NewPutawayMoreActivity;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.pickshopping.ui.PickshoppingSearchActivity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.pickshopping.util.PriceDialog;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.juhuahui.meifanbar.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.yngmall.b2bapp.MaisidiApplication;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for advert page changes and pager touches, list scrolling and
 * list item clicks; initView wires these callbacks to the pager and the list.
 */
public class MajorBusinessPickShoppingFragment extends SuperFragment implements ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, UnScrollViewPager.OnViewPagerTouchListener {
    private String tag = getClass().getSimpleName();
    private ListView mListView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Rows requested per page; it is sent as rows in the goods request and is the divisor
     * loadListData uses to work out the next page number.
     */
    private int pageSize = 10;
    UserEntity userEntity;
    /**
     * Static, so the value written in the latest onCreate is the one every instance reads; it
     * suffixes many of the action names registered and sent here and is sent as parentid in the
     * goods and put-away requests.
     */
    static String parentid;
    PickShoppingAdapter adapter;
    /**
     * Written from the sort extra of the current-sort broadcast, which then reloads the list in
     * refresh mode.
     */
    private int sort = 0;
    boolean is_all_select = true;
    ScoreshoppingFragment scoreshoppingFragment;
    /**
     * Single receiver for every action registered in onCreate. Each branch compares the action on
     * its own, and a return inside a branch ends handling of that intent. Several branches only
     * re-broadcast to another action that this receiver also handles, so one tap on the host page
     * can pass through two handlers here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // After a tourist login the fresh user entity is handed to the adapter, so rows
                // built from now on use the new user.
                if (intent.getAction().equals(BroadcastActions.TOURIST_LOGIN_ACTION)) {
                    userEntity = UserManager.getUserEntity();
                    adapter.setUserEntity(userEntity);
                }
                // A filter broadcast replaces all four filter fields; an extra that is missing
                // resets its field to null, so a filter without price extras clears any earlier
                // price bounds.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_FILTER" + parentid)) {
                    list = intent.hasExtra("list") ? (List<ClassifyResponse.ClassifyEntity>) intent.getSerializableExtra("list") : null;
                    price_min = intent.hasExtra("price_min") ? intent.getStringExtra("price_min") : null;
                    price_max = intent.hasExtra("price_max") ? intent.getStringExtra("price_max") : null;
                    price_profit = intent.hasExtra("price_profit") ? intent.getStringExtra("price_profit") : null;
                    // The list is reloaded in first-load mode only when comid is present; without
                    // it the new filter fields are kept and take effect on the next load of any
                    // mode.
                    if (intent.hasExtra("comid")) {
                        comid = intent.getIntArrayExtra("comid");
                        loadListData(0, parentid);
                    }
                }
                // Toggles the adapter's selection mode; this action is also sent by this receiver
                // from the batch-operation, cancel and select-all relays.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE" + parentid)) {
                    adapter.setSelectable(intent.getBooleanExtra("selectable", false));
                    adapter.notifyDataSetChanged();
                }
                // The adapter flag is kept as well as the per-row flags, because getData(int,
                // String) copies adapter.selectAll into each newly parsed row, so pages loaded
                // later follow the select-all state.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECT_ALL" + parentid)) {
                    boolean selectAll = intent.getBooleanExtra("selectAll", false);
                    adapter.setSelectAll(selectAll);
                    for (int i = 0; i < adapter.getList().size(); i++) {
                        adapter.getList().get(i).checked = selectAll;
                    }
                    adapter.notifyDataSetChanged();
                }
                // Refreshes the product base URL the adapter uses; it is skipped when the adapter
                // does not exist yet or the stored value is empty.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_GET_PRODUCTBASEURL")) {
                    if (adapter == null) {
                        return;
                    }
                    String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                    if (TextUtils.isEmpty(producturl)) {
                        return;
                    }
                    adapter.producturl = producturl;
                }
                // goodsIds is the params object OneKeyPutawayTask built, whose keys are list
                // positions as strings. An empty object comes from the select-all path, where no
                // positions are recorded, so every loaded row is marked on sale; otherwise only
                // rows whose index is a key are marked. For {"0":true,"3":true} rows 0 and 3
                // become on sale. Only the keys are used. Malformed JSON is caught and the list is
                // still redrawn.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDALLGOODS" + parentid)) {
                    try {
                        Map<String, Boolean> map = new HashMap<>();
                        String goodsIds = intent.getStringExtra("goodsIds");
                        JSONObject goodObj = new JSONObject(goodsIds);
                        Iterator<String> iterator = goodObj.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            boolean isChecked = goodObj.getBoolean(key);
                            map.put(key, isChecked);
                        }
                        if (map.size() == 0) {
                            for (int i = 0; i < adapter.getList().size(); i++) {
                                adapter.getList().get(i).setOnseller("true");
                            }
                        } else {
                            for (int i = 0; i < adapter.getList().size(); i++) {
                                if (map.containsKey(String.valueOf(i))) {
                                    adapter.getList().get(i).setOnseller("true");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                }
                // After a batch delete or take-down elsewhere the list is reloaded from page 1 in
                // refresh mode.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SHOPPING_DELETE_MULTI")
                        || intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SHOPPING_UNDERCARRIAGE_MULTI")) {
                    loadListData(1, parentid);
                }
                // Single put-away reported by another page. The row is matched by copy_good_id
                // when set, else by goods_id, and GoodsStatusUpdateTask marks it on sale and
                // stores the third parameter as its bGoods id.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDGOODS")) {
                    if (!intent.hasExtra("entity")) {
                        return;
                    }
                    GlobalEnty g_entity = (GlobalEnty) intent.getSerializableExtra("entity");
                    String copy_good_id = g_entity.getCopy_good_id();
                    String bGood_id = g_entity.getBGooods_id();
                    new GoodsStatusUpdateTask().execute(TextUtils.isEmpty(copy_good_id) ? g_entity.getGoods_id() : copy_good_id, "true", bGood_id);
                }
                // Single take-down or delete: the same id rule applies, but only two parameters
                // are passed, so the matching row gets onseller false and keeps its bGoods id.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SHOPPING_UNDERCARRIAGE") || intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SHOPPING_DELETE")) {
                    if (!intent.hasExtra("entity")) {
                        return;
                    }
                    GlobalEnty g_entity = (GlobalEnty) intent.getSerializableExtra("entity");
                    String copy_good_id = g_entity.getCopy_good_id();
                    new GoodsStatusUpdateTask().execute(TextUtils.isEmpty(copy_good_id) ? g_entity.getGoods_id() : copy_good_id, "false");
                }
                // Put-away request from the host page's bottom button. When the shop info is known
                // and has no pricing strategy (is_default empty or 0), or when no shop info has
                // arrived yet, the goods go up at once; when a strategy exists the profit dialog
                // opens and the put-away starts from its confirm button.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECT_ADDGOODS" + parentid)) {//主页选择商品
                    String is_default = "0";
                    if (myShopEntity != null) {
                        is_default = myShopEntity.getIs_default();
                        if (TextUtils.isEmpty(is_default) || is_default.equals("0")) {//没有利润策略，直接加价上架
                            // The task is started before the loading view is shown; the loading
                            // view is dismissed in OneKeyPutawayTask.handleResult once the request
                            // returns.
                            OneKeyPutawayTask oktask = new OneKeyPutawayTask();
                            Boolean isChecked = intent.getBooleanExtra("isChecked", intent.getBooleanExtra("isChecked", false));
                            oktask.execute(isChecked);
                            //重置主页底部按钮
                            getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" + parentid));
                            // 显示等待页面
                            MyShopUtils.showLoading(getActivity(), "正在加载，请稍候...");
                            //取消去掉商品之前的勾选
                            getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_RECOVERY"));
                        } else {
                            boolean isChecked = intent.getBooleanExtra("isChecked", false);
                            showDialog(isChecked);
                        }
                    } else {
                        // Same immediate put-away as above, used when myShopEntity has not been
                        // received.
                        OneKeyPutawayTask oktask = new OneKeyPutawayTask();
                        Boolean isChecked = intent.getBooleanExtra("isChecked", intent.getBooleanExtra("isChecked", false));
                        oktask.execute(isChecked);
                        //重置主页底部按钮
                        getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" + parentid));
                        // 显示等待页面
                        MyShopUtils.showLoading(getActivity(), "正在加载，请稍候...");
                        //取消去掉商品之前的勾选
                        getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_RECOVERY"));
                    }
                }
                // A pricing-strategy success asks for fresh shop info; the reply arrives as
                // ACTION_GET_MY_SHOP_INFO_SUCCESS and replaces myShopEntity. getData(String,
                // JSONObject) also sends the second action, so each successful put-away refreshes
                // the shop info.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PRICING_STRATEGY_SUCCESS")
                        || intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS")) {
                    getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_GET_MY_SHOP_INFO"));
                }
                // The host page's batch button is relayed as a selectable-true broadcast, which
                // the selection-mode branch above handles.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE_MAIN" + parentid)) {//主页面点击批量操作
                    getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE" + parentid).putExtra("selectable", true));
                }
                // Opens the pick-shopping search with the current user, product URL and all filter
                // fields; nothing opens while no product URL is stored.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SEARCH_MAIN" + parentid)) {//跳转搜索页面
                    String node = "produbasecturl";
                    String producturl = AppPreferences.getInstance().getPreferences().getString(node, null);
                    if (TextUtils.isEmpty(producturl)) {
                        return;
                    }
                    getActivity().startActivity(new Intent(getActivity(), PickshoppingSearchActivity.class)
                            .putExtra("UserEntity", userEntity)
                            .putExtra("producturl", producturl)
                            .putExtra("list", (Serializable) list)
                            .putExtra("price_min", price_min)
                            .putExtra("price_max", price_max)
                            .putExtra("price_profit", price_profit));

                }
                // Opens the general search page with the same extras and the same product URL
                // requirement.
                if (intent.getAction().equals("com.juhuahui.meifanbar.SEARCH_ACTIVITY")) {
                    String node = "produbasecturl";
                    String producturl = AppPreferences.getInstance().getPreferences().getString(node, null);
                    if (TextUtils.isEmpty(producturl)) {
                        return;
                    }
                    getActivity().startActivity(new Intent(getActivity(), SearchActivity.class)
                            .putExtra("UserEntity", userEntity)
                            .putExtra("producturl", producturl)
                            .putExtra("list", (Serializable) list)
                            .putExtra("price_min", price_min)
                            .putExtra("price_max", price_max)
                            .putExtra("price_profit", price_profit));

                }

                // Opens the category search page with the same extras; it too needs a stored
                // product URL.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_skip_classify_MAIN")) {//跳转到分类列表
                    String node = "produbasecturl";
                    String producturl = AppPreferences.getInstance().getPreferences().getString(node, null);
                    if (TextUtils.isEmpty(producturl)) {
                        return;
                    }
                    getActivity().startActivity(new Intent(getActivity(), ClassifySearchActivity.class)
                            .putExtra("UserEntity", userEntity)
                            .putExtra("producturl", producturl)
                            .putExtra("list", (Serializable) list)
                            .putExtra("price_min", price_min)
                            .putExtra("price_max", price_max)
                            .putExtra("price_profit", price_profit));

                }
                // The action-bar check state is relayed as a select-all broadcast, so the
                // select-all branch does the actual row marking.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_ACTIONBAR_CHECK" + parentid)) {//actionbar全选按钮的选中状态
                    boolean selectAll = intent.getBooleanExtra("selectAll", false);
                    getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECT_ALL" + parentid).putExtra("selectAll", selectAll));
                }
                // The bottom confirm button in batch mode is relayed as a put-away request
                // carrying isChecked, which the put-away branch above handles.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT" + parentid)) {//批量操作时候，底部选中按钮的点击
                    boolean isChecked = intent.getBooleanExtra("isChecked", false);
                    getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECT_ADDGOODS" + parentid).putExtra("isChecked", isChecked).putExtra("parentid", parentid));
                }
                // The batch cancel button turns selection mode off through the selection-mode
                // branch.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_LEFT" + parentid)) {//批量操作时候，取消按钮的点击
                    getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE" + parentid).putExtra("selectable", false).putExtra("parentid", parentid));
                }
                // The new sort value is stored and the list reloads from page 1; the goods request
                // itself takes its sort from the sort preference.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_CURRENT_SORT")) {//当前排序
                    sort = intent.getIntExtra("sort", 0);
                    loadListData(1, parentid);
                }
                // Stores the shop info that the put-away branch and showDialog read for the
                // pricing strategy and default profit.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_GET_MY_SHOP_INFO_SUCCESS")) {//获取数据成功
                    myShopEntity = (MyShopEntity) intent.getSerializableExtra("entity");
                }
            }
        }
    };
    View mView = null;
    private View headerView;
    private UnScrollViewPager mViewPager;
    TextView comprehensive_rankingTv, recommendTv;
    private LinearLayout llyt_dots;
    private RelativeLayout mPager_parent;
    private AdsenseAdapter adsenseAdapter;
    /**
     * Drives the put-away guide. handleMessage posts a runnable to the same handler, so the check
     * runs on a later pass of the main loop after the message. The guide shows only while the
     * overall guide is not completed and task (1, 2) still has state 0; any failure while building
     * the popup, for example no list row yet, is caught.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            MajorBusinessPickShoppingFragment.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!GuideState.isCompleted()) {
                        int pickTask = AppTaskManager.getInstance().getTaskState(1, 2);
                        if (pickTask == 0) {//未完成
                            try {
                                showPopupGuide(getView());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    };
    /**
     * Price filter bounds and profit filter; ClassGoodsLoadTask sends them as minprice, maxprice
     * and profits only when non-empty, and they are passed on to the search pages.
     */
    private String price_min;
    private String price_max;
    private String price_profit;
    /**
     * Updated on every scroll as the first visible index plus the visible count, read when
     * scrolling stops to detect the end of the list.
     */
    private int lastVisibleItem;
    /**
     * Set to 1 or 2 by showDialog and by its radio group; sent with the put-away request only when
     * profit_value is non-empty.
     */
    String profit_type;//1--金额   2--百分比
    /**
     * Set only by the confirm buttons of the profit input views, just before OneKeyPutawayTask
     * starts, so the background request sees the typed value.
     */
    String profit_value;//金额   百分比
    /**
     * Category filter list from the filter broadcast, passed unchanged to the search and category
     * pages.
     */
    private List<ClassifyResponse.ClassifyEntity> list;
    MyShopEntity myShopEntity;
    /**
     * Category ids from the filter broadcast; the goods request sends them as a JSON array, and a
     * null value is sent as an empty array.
     */
    public int[] comid;
    /**
     * Pre-filled values for the percentage and money inputs of the profit dialog; both are cleared
     * after a successful put-away.
     */
    String percentageStr = null;
    String moneyStr = null;
    @SuppressLint("InflateParams")
    PriceDialog aBuilder;
    ComprehensiveComparator comprehensiveComparator;
    SalesHighToLowComparator salesHightToLowComparator;
    ProfitHighToLowComparator profitHightToLowComparator;
    PriceHighToLowComparator priceHighToLowComparator;

    /**
     * Registration needs the host activity, so the fragment must be attached here; the receiver is
     * unregistered in onDestroy. parentid is settled before any filter action is built, since
     * every suffixed action uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = UserManager.getUserEntity();
        scoreshoppingFragment = new ScoreshoppingFragment();
        // The id comes from a newly built ScoreshoppingFragment. An empty id falls back to "0",
        // so the action suffixes are never empty.
        parentid = scoreshoppingFragment.currentId();
        if (TextUtils.isEmpty(parentid)) {
            parentid = "0";
        }
        // Stores the id in app preferences under a key equal to the id itself.
        AppPreferences.getInstance().put(parentid, parentid);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BroadcastActions.TOURIST_LOGIN_ACTION);
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_GET_PRODUCTBASEURL");
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_FILTER" + parentid);
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE" + parentid);
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECT_ALL" + parentid);
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDALLGOODS" + parentid);
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDGOODS");
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_UNDERCARRIAGE");
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_DELETE");
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECT_ADDGOODS" + parentid);
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_DELETE_MULTI");
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_UNDERCARRIAGE_MULTI");
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_PRICING_STRATEGY_SUCCESS");
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS");
        myIntentFilter.addAction("com.juhuahui.meifanbar.SEARCH_ACTIVITY");
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_skip_classify_MAIN");
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE_MAIN" + parentid);
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SEARCH_MAIN" + parentid);

        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_ACTIONBAR_CHECK" + parentid);
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT" + parentid);
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_LEFT" + parentid);
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_CURRENT_SORT");
        myIntentFilter.addAction("com.juhuahui.meifanbar.ACTION_GET_MY_SHOP_INFO_SUCCESS");
        // From API level 33 a dynamically registered receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, myIntentFilter);
        }
    }

    /**
     * 获取数据
     *
     * @param param
     */
    private void getData(String result, JSONObject param) {
        // 发送广播重置主页商品批量操作
        getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE" + parentid).putExtra("selectable", false));
        // Handles the put-away result. Selection mode is switched off and the progress dialog
        // hidden before the result is read, so both happen on success and failure. Success means a
        // response code of 0000. On success the positions object from OneKeyPutawayTask is
        // broadcast to this fragment's own receiver, which marks those rows on sale, and to other
        // pages through the _OTHER action, and a pricing-strategy success triggers a shop info
        // refresh.
        hideProgressDialog();
        BaseResponse base = JsonUtils.fromJson(result, BaseResponse.class);
        if (base != null && !TextUtils.isEmpty(base.Code) && base.Code.equals("0000")) {
            showToast("上架成功");
            // 清除价格数据
            percentageStr = null;
            moneyStr = null;
            // 发送广播给首页,并将param传递
            getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDALLGOODS" + parentid)
                    .putExtra("goodsIds", param.toString()).putExtra("selectable", false));
            getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS").putExtra("selectable", false));
            getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDALLGOODS_OTHER")
                    .putExtra("goodsIds", param.toString()).putExtra("selectable", false));
        } else {
            showToast("上架失败");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mView = inflater.inflate(R.layout.new_tab02, container, false);
            seller_type = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
            initView(mView);
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Builds a full-screen focusable popup with a highlight square over the anchor view of the
     * first list row. The square side is the anchor's smaller edge plus 10 dp, centred on the
     * anchor. Example: anchor at screen (40, 600), 200 x 80 px, density 2, visible frame top 50:
     * size 80 + 20 = 100, left (200 - 100) / 2 + 40 = 90, top 600 - 50 + (80 - 100) / 2 = 540.
     */
    private void showPopupGuide(View parentView) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_guide, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // The anchor is read from the ViewHolder tag of the child after the header, which is the
        // row at the first visible position. Any failure here is caught by the handler's try block.
        View anchorView = ((PickShoppingAdapter.ViewHolder) mListView.getChildAt(mListView.getHeaderViewsCount()).getTag()).anchorView;
        // The child after the header views is the first row once the header is at the top of the
        // list, and its ViewHolder tag holds the view to highlight.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int width = anchorView.getWidth();
        int height = anchorView.getHeight();

        // The visible frame top is taken as the status bar height and subtracted from the anchor's
        // screen y; below API level 22 it stays 0 and no offset is applied.
        int barHeight = 0;
        if (Build.VERSION.SDK_INT >= 22) {
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            barHeight = rect.top;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The guide tip sits at the bottom of the popup, raised 100 dp.
        lp1.setMargins(0, 0, 0, (int) (100 * metrics.density));
        view.findViewById(R.id.tip).setLayoutParams(lp1);

        int min = Math.min(width, height);
        int size = min + (int) (10 * metrics.density);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(size, size);
        lp2.setMargins((width - size) / 2 + location[0], (location[1] - barHeight + (height - size) / 2), 0, 0);
        view.findViewById(R.id.press).setLayoutParams(lp2);

        ((TextView) view.findViewById(R.id.guide_text)).setText(R.string.guide_1_2_text);

        // Skipping asks for confirmation first; confirming closes the guide and records task (1,
        // 2) with state -1, so the handler's state-0 check stops showing it.
        view.findViewById(R.id.btn_break).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.guide_dialog_msg).setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popupWindow.dismiss();
                        AppTaskManager.getInstance().setTaskState(1, 2, -1);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });

        // Tapping the highlight marks task (1, 2) done with state 1, sets task (2, 1) to state 0,
        // and opens the put-away flow for the first visible row, the row the highlight covered
        // when the header is at the top.
        view.findViewById(R.id.press).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                AppTaskManager.getInstance().setTaskState(1, 2, 1);

                AppTaskManager.getInstance().setTaskState(2, 1, 0);

                // With the header at the top, the first visible position is 0 and index 0 of the
                // adapter list is the row whose anchor was highlighted.
                GlobalEnty tmp = adapter.getList().get(mListView.getFirstVisiblePosition());
                String skuNum = tmp.getSku_nums();

                Intent intent = new Intent();
                intent.putExtra("MerchandiseEntity", tmp);
                intent.putExtra("UserEntity", userEntity);
                String node = "produbasecturl";
                String producturl = AppPreferences.getInstance().getPreferences().getString(node, null);
                if (!TextUtils.isEmpty(producturl)) {
                    intent.putExtra("producturl", producturl);
                    // Nothing opens without a stored product URL. Stock text containing 无 or a row
                    // already on sale only posts a message through the application handler.
                    if (tmp.getStore().contains("无")) {
                        MaisidiApplication.getInstance().handler
                                .obtainMessage(0, "亲，该商品没有库存，换一个试试呗").sendToTarget();
                    } else if ("true".equals(tmp.getOnseller())) {
                        MaisidiApplication.getInstance().handler
                                .obtainMessage(0, "该商品已上架，换一个试试呗").sendToTarget();
                    } else if ("false".equals(tmp.getOnseller())) {
                        // More than one SKU opens the multi-SKU put-away page and exactly one
                        // opens the single-SKU page.
                        if (Integer.parseInt(skuNum) > 1) {
                            intent.setClass(getActivity(), NewPutawayMoreActivity.class);
                        } else if (Integer.parseInt(skuNum) == 1) {
                            intent.setClass(getActivity(), NewPutawayFirstActivity.class);
                        }
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        popupWindow.showAtLocation((View) parentView.findViewById(R.id.parent), Gravity.CENTER, 0, 0);
    }

    /**
     * The first load runs here rather than in onCreateView because loadListData and getData look
     * their progress and footer views up through getView, which returns the view only after
     * onCreateView has returned it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadListData(0, parentid);//首次进来加载为0   刷新时候为1   上/下滑为2
        new AdvertLoadTask().execute();//加载轮播广告
    }

    @Override
    public void onDestroy() {
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 初始化视图
     */
    @SuppressLint("InflateParams")
    private void initView(View mView) {
        // Wires pull-to-refresh, the list, the advert header and the load-more footer. The header
        // is added as a non-selectable view, so list positions in onItemClick are one higher than
        // adapter list indexes.
        comprehensive_rankingTv = (TextView) mView.findViewById(R.id.fragment_pickshopping_comprehensive_ranking);
        recommendTv = (TextView) mView.findViewById(R.id.fragment_pickshopping_comprehensive_shopping_recommend);

        // Refresh time is tracked per fragment instance; a pull reloads page 1 in refresh mode and
        // reloads the adverts.
        mPtrFrame = (PtrClassicFrameLayout) mView.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1, parentid);
                new AdvertLoadTask().execute();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        mListView = (ListView) mView.findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_scoreshop_header, null);
        mViewPager = (UnScrollViewPager) headerView.findViewById(R.id.pager);
        llyt_dots = (LinearLayout) headerView.findViewById(R.id.llyt_dots);

        mPager_parent = (RelativeLayout) headerView.findViewById(R.id.score_pager_parent);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnViewPagerTouchListener(this);
        // The advert area keeps a 720:290 ratio against screen width, so a 1080 px wide screen
        // gives a 435 px high pager.
        int screenWidth = NetworkUtils.getScreenSize()[0];
        mPager_parent.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth * 290 / 720));

        adsenseAdapter = new AdsenseAdapter(getActivity());
        mViewPager.setAdapter(adsenseAdapter);
        // 每5秒轮播一次
        timer = new CountDownTimer(Long.MAX_VALUE, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer runs for Long.MAX_VALUE ms, so it ends only when onDestroyView cancels
                // it. The page index keeps growing, and onPageSelected maps it back with a modulo.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }

            @Override
            public void onFinish() {
            }
        };
        // The carousel starts as soon as the view is built, before any advert has loaded.
        timer.start();
        // The footer's more text loads the next page on tap, the same as scrolling to the end.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2, parentid);
            }
        });
        mListView.setFooterDividersEnabled(false);
        // Both views are added before initData sets the adapter.
        mListView.addHeaderView(headerView, null, false);
        mListView.addFooterView(footerView, null, false);
    }

    /**
     * Seller type from preferences: 3 selects the shops adapter and 1 makes rows show shops_price
     * as the selling price.
     */
    String seller_type;
    private CountDownTimer timer;

    /**
     * Stops the carousel together with the view it drives, so no tick runs after the pager is
     * gone.
     */
    @Override
    public void onDestroyView() {
        // The advert timer started with the view stops with it.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Seller type 3 gets ShopsPickShoppingAdapter, any other value PickShoppingAdapter. The
     * product URL is set only when stored; otherwise the adapter keeps its own value until the
     * base-URL broadcast arrives.
     */
    private void initData() {
        if (seller_type.equals("3")) {
            adapter = new ShopsPickShoppingAdapter(userEntity, getActivity());
        } else {
            adapter = new PickShoppingAdapter(userEntity, getActivity());
        }
        String node = "produbasecturl";
        String producturl = AppPreferences.getInstance().getPreferences().getString(node, null);
        if (!TextUtils.isEmpty(producturl)) {
            adapter.producturl = producturl;
        }
        mListView.setAdapter(adapter);
    }

    /**
     * Hides the first-load spinner, the load-more spinner and the more text; resetListView shows
     * the more text again once rows are present.
     */
    private void resetView() {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * The only running goods request; loadListData cancels it before starting another, so results
     * of a superseded request are not applied.
     */
    private ClassGoodsLoadTask task;

    /**
     * Load modes are 0 first load, 1 pull refresh and 2 next page. Mode 0 shows the central
     * spinner and mode 2 the footer spinner; modes 0 and 1 always ask for page 1. The comid field
     * and the given parentid are passed with the mode and page to ClassGoodsLoadTask.
     */
    public void loadListData(int loadMode, String parentid) {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a cancelled refresh
        // never ends its own refresh indicator; for modes other than 1 it is ended here, while a
        // new refresh leaves it to its own result.
        if (task != null) {
            if (loadMode != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        if (loadMode == 0) {
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        int pageNo = 1;
        if (loadMode == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            // Next page number from the rows already loaded: 20 rows with page size 10 give 20 /
            // 10 + 1 = 3, and 23 rows give 23 / 10 + 2 = 4.
            if (adapter.getList().size() % pageSize > 0) {
                pageNo = adapter.getList().size() / pageSize + 2;
            } else {
                pageNo = adapter.getList().size() / pageSize + 1;
            }
        }
        task = new ClassGoodsLoadTask();
        task.execute(loadMode, pageNo, comid, parentid);
    }

    /**
     * Parses a goods response into the adapter. Success is recognised only by the message 成功, and
     * an empty or literal null Data shows the message and returns before the list is touched.
     * Modes 0 and 1 replace the list and mode 2 appends. A parse error midway is logged and the
     * rows parsed before it are still added.
     */
    private void getData(int loadMode, String result) {
        resetView();
        if (loadMode == 1) {
            // Only a refresh result ends the pull indicator; other modes end it in loadListData.
            mPtrFrame.refreshComplete();
        }
        // Starts empty, so a failed or non-success response adds no rows and, in modes 0 and 1,
        // leaves the list cleared.
        List<GlobalEnty> tmpList = new ArrayList<GlobalEnty>();
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("Message") && obj.getString("Message").equals("成功")) {
                String data = obj.getString("Data");
                if (TextUtils.isEmpty(data) || "".equals(data) || "null".equals(data)) {
                    MaisidiApplication.getInstance().handler
                            .obtainMessage(0, obj.getString("Message")).sendToTarget();
                    return;
                }
                JSONArray arr = new JSONArray(data);
                JSONObject tmp;
                GlobalEnty g_entity;
                for (int i = 0; i < arr.length(); i++) {
                    tmp = arr.getJSONObject(i);
                    g_entity = new GlobalEnty();
                    g_entity.setSeller_id(userEntity.getSeller_id());
                    g_entity.setGoods_id(tmp.getString("good_id"));
                    g_entity.setCommodity_code(tmp.getString("good_no"));
                    g_entity.setPath(tmp.getString("img_url"));
                    g_entity.setProfitMoney(tmp.getString("avg_profits"));
                    g_entity.setMarketPrice(tmp.getString("market_price"));
                    g_entity.setIs_gold(tmp.getString("is_gold"));
                    g_entity.setIsShowPrice(tmp.getInt("is_show_price"));
                    // Seller type 1 shows shops_price as the selling price; other types use
                    // sell_price. shops_price is stored for every row either way.
                    if (seller_type.equals("1")) {
                        g_entity.setSellingPrice(tmp.getString("shops_price"));
                    } else {
                        g_entity.setSellingPrice(tmp.getString("sell_price"));
                    }
                    g_entity.setShops_price(tmp.getString("shops_price"));
                    if (tmp.has("cash_back")) {
                        g_entity.setCash_back(tmp.getString("cash_back"));
                    }
                    g_entity.setShopTitle(tmp.getString("good_name"));
                    g_entity.setStore(tmp.getString("good_store"));
                    g_entity.setSku_nums(tmp.getString("sku_nums"));
                    g_entity.setSell_person(tmp.getString("sell_num"));
                    g_entity.setOnseller(tmp.getString("onseller"));
                    g_entity.setBGooods_id(tmp.getString("goods_bid"));
                    g_entity.setZis_special_price(tmp.getString("zis_special_price"));
                    // Special-price dates are read only for special-price flags 1 and 2, and the
                    // is_xg dates only when is_xg is 1; without is_xg the flag defaults to 0.
                    if (g_entity.getZis_special_price().equals("1") || g_entity.getZis_special_price().equals("2")) {
                        g_entity.setZbegin_date(tmp.getString("zbegin_date"));
                        g_entity.setZend_date(tmp.getString("zend_date"));
                    }
                    if (tmp.has("is_xg")) {
                        String is_xg = tmp.getString("is_xg");
                        g_entity.setIs_xg(is_xg);
                        if (is_xg.equals("1")) {
                            g_entity.setXg_begindate(tmp.getString("xg_begindate"));
                            g_entity.setXg_enddate(tmp.getString("xg_enddate"));
                        }
                    } else {
                        g_entity.setIs_xg("0");
                    }
                    g_entity.setIs_virtual(tmp.has("is_virtual") ? tmp.getString("is_virtual") : "");
                    // New rows take the adapter's select-all flag, so a page loaded during
                    // select-all arrives already checked.
                    g_entity.checked = adapter.selectAll;
                    tmpList.add(g_entity);
                }
            } else if (obj.has("Message") && obj.getString("Message").equals("数据错误")) {
                showToast(obj.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadMode == 0 || loadMode == 1) {
            adapter.getList().clear();
        }
        // An empty page switches the footer text to the no-more message.
        if (tmpList == null || tmpList.size() == 0) {
            TextView footView = (TextView) getView().findViewById(R.id.more_text);
            footView.setText(R.string.footerview_nomore);
        }
        adapter.getList().addAll(tmpList);
        adapter.notifyDataSetChanged();
        resetListView();
    }

    /**
     * Shows the empty view when the adapter list holds no rows, otherwise shows the more text and
     * hides the empty view.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Opens a goods detail page, but only when a product URL is stored. Rows whose price is hidden
     * show a certification prompt instead. The goods id is recorded with both analytics agents
     * before the detail page starts.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String node = "produbasecturl";
        String producturl = AppPreferences.getInstance().getPreferences().getString(node, null);
        if (!TextUtils.isEmpty(producturl)) {
            // The single header view occupies list position 0, so list position 1 is adapter index
            // 0.
            GlobalEnty entity = adapter.getList().get(position - 1);
            if (!entity.isShowPrice()) {
                Toast.makeText(getActivity(), "完成商户认证后可查看更多信息！", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getActivity(), PickShoppingPutawayDetailActivity.class);
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("producturl", producturl);
                intent.putExtra("MerchandiseEntity", entity);
                intent.putExtra("parentid", parentid);
                MobclickAgent.onEvent(getActivity(), "GoodsDetail-PickShopping", entity.getGoods_id());
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("good_id", entity.getGoods_id());
                TCAgent.onEvent(getActivity(), "GoodsDetail-PickShopping", "PickShopping", params);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // lastVisibleItem equals row count plus 2 when the header, every row and the footer are on
        // screen up to the last view; with 10 rows that is 12, and the next page loads once
        // scrolling stops there.
        if (scrollState == SCROLL_STATE_IDLE
                && lastVisibleItem == adapter.getList().size() + 2) {
            loadListData(2, parentid);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    //设置价格dialog
    @SuppressLint({"ResourceAsColor", "InflateParams"})
    public void showDialog(final boolean isChecked) {
        // Builds the profit dialog with a money or percentage input. The shop's profit type picks
        // the start: 1 money with the shop value, 2 percentage with the shop value, anything else
        // money with an empty input. The radio group swaps the input view and the type, and each
        // input keeps the value stored for it. The put-away starts only from an input's confirm
        // button.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_pickshopping_dialog_modify_price, null);
        RadioGroup myRadioGroup = (RadioGroup) view.findViewById(R.id.new_pickshopping_dialog_modify_price_percentage_RadioGroup);
        final RadioButton percentageButton = (RadioButton) view.findViewById(R.id.new_pickshopping_dialog_modify_price_percentage_RadioButton);
        final RadioButton moneyButton = (RadioButton) view.findViewById(R.id.new_pickshopping_dialog_modify_price_money_RadioButton);
        final LinearLayout add_ll = (LinearLayout) view.findViewById(R.id.new_pickshopping_dialog_modify_price_opinion_addll);

        // These locals shadow the fields; only the type is copied into the field here, while
        // profit_value is set when a value is confirmed.
        String profit_type = myShopEntity.getProfit_type();//获取系统状态  用来获取默认的profit_type
        String profit_value = myShopEntity.getProfit_value();//获取系统状态  用来获取默认的profit_value
        if (!TextUtils.isEmpty(profit_type)) {
            if (profit_type.equals("1")) {     //1--金额
                MajorBusinessPickShoppingFragment.this.profit_type = profit_type;
                moneyStr = profit_value;
                moneyButton.setTextColor(getResources().getColor(R.color.orange_red));
                moneyButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                percentageButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                percentageButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
                add_ll.removeAllViews();
                add_ll.addView(addMoneyView(isChecked, moneyStr));
            } else if (profit_type.equals("2")) {  //2--百分比
                MajorBusinessPickShoppingFragment.this.profit_type = profit_type;
                percentageStr = profit_value;
                percentageButton.setTextColor(getResources().getColor(R.color.orange_red));
                percentageButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                moneyButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
                moneyButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                add_ll.removeAllViews();
                add_ll.addView(addpercentageView(isChecked, percentageStr));

            } else {
                MajorBusinessPickShoppingFragment.this.profit_type = "1";
                moneyStr = "";
                moneyButton.setTextColor(getResources().getColor(R.color.orange_red));
                moneyButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                percentageButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
                percentageButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                add_ll.removeAllViews();
                add_ll.addView(addMoneyView(isChecked, moneyStr));
            }
        } else {
            MajorBusinessPickShoppingFragment.this.profit_type = "1";
            moneyStr = "";
            moneyButton.setTextColor(getResources().getColor(R.color.orange_red));
            moneyButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
            percentageButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
            percentageButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
            add_ll.removeAllViews();
            add_ll.addView(addMoneyView(isChecked, moneyStr));
        }
        // Switching type rebuilds the input row and pre-fills it with percentageStr or moneyStr,
        // which still hold the shop's defaults when the dialog opened with that type.
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == percentageButton.getId()) { // 百分比
                    MajorBusinessPickShoppingFragment.this.profit_type = "2";
                    percentageButton.setTextColor(getResources().getColor(R.color.orange_red));
                    percentageButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                    moneyButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
                    moneyButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                    add_ll.removeAllViews();
                    add_ll.addView(addpercentageView(isChecked, percentageStr));
                } else { // 金额
                    MajorBusinessPickShoppingFragment.this.profit_type = "1";
                    moneyButton.setTextColor(getResources().getColor(R.color.orange_red));
                    moneyButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                    percentageButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
                    percentageButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                    add_ll.removeAllViews();
                    add_ll.addView(addMoneyView(isChecked, moneyStr));
                }
            }
        });

        // The dialog closes on an outside touch, which starts no put-away.
        aBuilder = new PriceDialog(getActivity(), R.style.dialog);
        aBuilder.addContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        aBuilder.setCanceledOnTouchOutside(true);
        aBuilder.show();

    }

    //百分比
    @SuppressLint("InflateParams")
    private View addpercentageView(final boolean isChecked, String value) {
        // Percentage input row of the profit dialog, pre-filled with the given value.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pickshopping_dialog_modify_price_percentage, null);

        final EditText percentageEt = (EditText) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentageEv);
        Button sureBtn = (Button) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_sureBtn);
        Button cancelBtn = (Button) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_cancelBtn);

        percentageEt.setText(value);
        sureBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String percentage = percentageEt.getText().toString();
                // Rejects an empty value, the text null and a lone point; any other text is sent
                // as typed.
                if (TextUtils.isEmpty(percentage) || "".equals(percentage) || "null".equals(percentage) || ".".equals(percentage)) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "请输入一个大于或等于零的数").sendToTarget();
                    return;
                }
                // The field is set before the task starts so the background request sends this
                // value along with the profit type already chosen.
                profit_value = percentage;
                showProgressDialog(R.string.loading);
                OneKeyPutawayTask oktask = new OneKeyPutawayTask();
                oktask.execute(isChecked);
                //重置主页底部按钮
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" + parentid).putExtra("selectable", false));
                // The progress dialog shown above is hidden in getData(String, JSONObject) once
                // the put-away returns.
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);

                //取消去掉商品之前的勾选
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_RECOVERY"));
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
            }
        });
        return view;
    }


    //金额
    @SuppressLint("InflateParams")
    private View addMoneyView(final boolean isChecked, String value) {
        // Money input row of the profit dialog; it works like the percentage row but leaves
        // profit_type as the money type set by the dialog.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pickshopping_dialog_modify_price_money, null);

        final EditText moneyEt = (EditText) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_moneyEv);
        Button sureBtn = (Button) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_sureBtn);
        Button cancelBtn = (Button) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_cancelBtn);

        moneyEt.setText(value);
        sureBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String money = moneyEt.getText().toString();
                // Same input check as the percentage row: empty text, null and a lone point are
                // rejected.
                if (TextUtils.isEmpty(money) || "".equals(money) || "null".equals(money) || ".".equals(money)) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "请输入一个大于或等于零的数").sendToTarget();
                    return;
                }
                // Stored before the task starts so the request carries the typed amount.
                profit_value = money;
                //加价上架
                showProgressDialog(R.string.loading);
                OneKeyPutawayTask oktask = new OneKeyPutawayTask();
                oktask.execute(isChecked);
                //重置主页底部按钮
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" + parentid).putExtra("selectable", false));
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);

                //取消去掉商品之前的勾选
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_RECOVERY"));
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
            }
        });

        return view;
    }

    /**
     * 获取店铺状态
     *
     * @param result
     */
    private void getShopData(String result) {
        // Parses a shop info response into a new MyShopEntity from the first element of Data; the
        // loading view is dismissed before parsing. The pricing fields are read only when
        // is_default is present, otherwise they are left unset on the new entity. Other messages
        // are shown as a toast and parse errors are logged.
        try {
            MyShopUtils.dismissLoading();
            JSONObject jsonObj = new JSONObject(result);

            if (jsonObj.has("Message") && jsonObj.getString("Message").equals("成功")) {
                String arrData = jsonObj.getString("Data");
                JSONArray arr = new JSONArray(arrData);

                JSONObject obj = arr.getJSONObject(0);

                myShopEntity = new MyShopEntity();
                // 获取数据
                myShopEntity.setSeller_id(userEntity.getSeller_id());
                myShopEntity.setShopImgUrl(obj.getString("zshoplogo"));
                myShopEntity.setShopName(obj.getString("zshop_name"));
                myShopEntity.setSignboardUrl(obj.getString("paper_img")); // 招牌地址
                myShopEntity.setAnnouncement(obj.getString("zannouncement"));
                myShopEntity.setVisitorNum(obj.getString("visitors"));
                myShopEntity.setTotalSalesNum(obj.getString("salenum"));
                myShopEntity.setAddSellingNum(obj.getString("goodsnum"));
                myShopEntity.setCustome_num(obj.getString("clientnum"));
                myShopEntity.setAccomplishorder(obj.getString("accomplishorder"));
                myShopEntity.setAllorder(obj.getString("allorder"));
                myShopEntity.setCloseOrder(obj.getString("closeOrder"));
                myShopEntity.setConsignmentOrder(obj.getString("consignmentOrder"));
                myShopEntity.setObligationOrder(obj.getString("obligationOrder"));
                myShopEntity.setSendgoodsOrder(obj.getString("SendgoodsOrder"));
                if (obj.has("is_default")) {
                    myShopEntity.setIs_default(obj.getString("is_default"));//0  没有定价策略   1  有定价策略  当没有定价策略时  直接加价上架
                    myShopEntity.setProfit_type(obj.getString("profit_type"));
                    myShopEntity.setProfit_value(obj.getString("profit_value"));
                    myShopEntity.setPricing_strategy(obj.getString("pricing_strategy"));
                }
            } else if (jsonObj.has("Message") && jsonObj.getString("Message").equals("数据错误")) {
                showToast(jsonObj.getString("Message"));
            } else {
                showToast(jsonObj.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Maps the ever-growing carousel position back to a dot; with 3 adverts, position 7 gives 7 %
     * 3 = 1, so dot 1 is disabled as the current one and all other dots are enabled.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            if (adsenseAdapter.getList().size() == 0) {
                return;
            }
            int count = position % adsenseAdapter.getList().size();
            for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                ((ImageView) llyt_dots.getChildAt(i)).setEnabled(true);
            }

            ((ImageView) llyt_dots.getChildAt(count)).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouch(boolean isEnable) {
        enableSwipeRefresh(isEnable);
    }

    private void enableSwipeRefresh(boolean isEnable) {
    }

    /**
     * 添加Viewpager的滑动点
     *
     * @param data
     */
    private void addDotsView(List<AdvertEntity> data) {
        // Adds one dot per advert, all enabled, then disables the first to mark the page shown
        // first.
        try {
            llyt_dots.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                ImageView item = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                item.setEnabled(true);
                llyt_dots.addView(item);
            }
            ((ImageView) llyt_dots.getChildAt(0)).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the carousel adverts for the seller with position id 3. A JSON error leaves the result
     * null, and showAdverts ignores a null response, a code other than 0000 and an empty list,
     * leaving the pager as it was.
     */
    public class AdvertLoadTask extends AsyncTask<String, Void, String> {
        private String result = null;

        @Override
        protected String doInBackground(String... params) {
            return requestAdverts(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String requestAdverts(String... params) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("addressAction", "get_advertising");
                mJsonObject.put("seller_id", userEntity.getSeller_id());
                mJsonObject.put("position_id", "3");

                result = new HttpClient().post(mJsonObject.toString(), ApiConfig.ADVERT_URL, ApiConfig.ADVERT_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result) {
            try {
                showAdverts(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void showAdverts(String result) {
            MyAdvertEntityResponse response = JsonUtils.fromJson(result, MyAdvertEntityResponse.class);

            if (response == null || !response.Code.equals("0000")) {
                return;
            }

            // The pager area is made visible and refilled only when at least one advert arrives,
            // and the dots are rebuilt to match the new count.
            if (response.Data.size() != 0) {
                mPager_parent.setVisibility(View.VISIBLE);
                adsenseAdapter.getList().clear();
                adsenseAdapter.getList().addAll(response.Data);
                adsenseAdapter.notifyDataSetChanged();
                addDotsView(response.Data);
            }
        }
    }

    /**
     * Fetches one page of goods. Parameters are, in order: load mode, page number, comid array and
     * parentid. The mode is kept in a field during doInBackground and read in onPostExecute, so
     * getData knows whether to replace or append.
     */
    public class ClassGoodsLoadTask extends AsyncTask<Object, Void, String> {
        private int loadMode;

        @Override
        protected String doInBackground(Object... params) {
            return requestClassGoods(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String requestClassGoods(Object... params) {
            loadMode = (Integer) params[0];
            String result = null;
            try {
                if (NetworkUtils.isNetworkAvailable()) {
                    JSONObject obj = new JSONObject();
                    obj.put("goodAction", "get_classgoods");
                    obj.put("seller_id", userEntity.getSeller_id());
                    // The page number from loadListData is sent as offset.
                    obj.put("offset", params[1]);
                    obj.put("rows", String.valueOf(pageSize));
                    // Sort order comes from the sort preference, default 0.
                    obj.put("sort", AppPreferences.getInstance().getPreferences().getInt("sort", 0));
                    obj.put("parentid", params[3]);

                    int[] comid = (int[]) params[2];
                    if (comid == null) {
                        comid = new int[0];
                    }
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < comid.length; i++) {
                        array.put(comid[i]);
                    }
                    obj.put("comid", array);

                    // Each price filter is sent only when non-empty, so a null or empty field
                    // means no bound.
                    if (!TextUtils.isEmpty(price_profit)) {
                        obj.put("profits", price_profit);
                    }
                    if (!TextUtils.isEmpty(price_min)) {
                        obj.put("minprice", price_min);
                    }
                    if (!TextUtils.isEmpty(price_max)) {
                        obj.put("maxprice", price_max);
                    }

                    String json = obj.toString();
                    result = new HttpClient().post(json, ApiConfig.GOODS_URL, ApiConfig.GOODS_KEY);
                } else {
                    // Without a network only a message is posted and the result stays null;
                    // handleResult still passes it to getData, which logs the parse error and ends
                    // with no rows added.
                    MaisidiApplication.getInstance().handler
                            .obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result) {
            try {
                getData(loadMode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the batch put-away request. params maps the list position of each checked row to true;
     * after the request it is passed to getData(String, JSONObject), which broadcasts it so the
     * receiver marks the same rows on sale.
     */
    public class OneKeyPutawayTask extends AsyncTask<Boolean, Void, String> {
        private String tag = getClass().getSimpleName();

        JSONObject params = new JSONObject();

        @Override
        protected String doInBackground(Boolean... param) {
            return requestOneKey(param);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String requestOneKey(Boolean... param) {
            String result = null;
            try {
                if (NetworkUtils.isNetworkAvailable()) {
                    JSONArray arr = new JSONArray();
                    boolean isChecked = param[0];
                    // When isChecked is false only checked rows are sent, and their positions are
                    // recorded. When it is true the goods array and params stay empty, which the
                    // receiver reads as every loaded row.
                    if (!isChecked) {
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            if (adapter.getList().get(i).checked) {
                                params.put(String.valueOf(i), true);
                                arr.put(Long.parseLong(adapter.getList().get(i).getGoods_id()));
                            }
                        }
                        // Nothing checked: a select-none message is posted and null is returned
                        // without any request.
                        if (arr.length() == 0) {
                            MaisidiApplication.getInstance().handler
                                    .obtainMessage(0, R.string.select_none).sendToTarget();
                            return result;
                        }
                    }

                    JSONObject obj = new JSONObject();
                    obj.put("goodAction", "one_key");
                    obj.put("seller_id", userEntity.getSeller_id());
                    obj.put("goods", arr);
                    // A goods id that is not a number throws during parsing; the exception is
                    // caught below and the result stays null.
                    obj.put("state", 0);
                    obj.put("parentid", parentid);
                    // Profit type and value are sent only when a value has been set through the
                    // profit dialog.
                    if (!TextUtils.isEmpty(profit_value)) {
                        obj.put("profit_type", profit_type);
                        obj.put("profit_value", profit_value);
                    }

                    String json = obj.toString();
                    result = new HttpClient().post(json, ApiConfig.GOODS_URL, ApiConfig.GOODS_KEY);
                } else {
                    MaisidiApplication.getInstance().handler
                            .obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Dismisses the loading view and restores the host page's bottom button before the result
         * is read, so both happen even when the request was skipped or failed.
         */
        protected void handleResult(String result) {
            MyShopUtils.dismissLoading();

            // 上架所选商品
            getActivity().sendBroadcast(new Intent(
                    "com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_TRUE" + parentid).putExtra("selectable", false));
            getData(result, params);
        }
    }

    /**
     * Updates the on-sale state of loaded rows after a put-away or take-down elsewhere, then
     * redraws the list on the main thread.
     */
    class GoodsStatusUpdateTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... param) {
            return updateGoodsStatus(param);
        }

        @Override
        protected void onPostExecute(String result) {
            refreshList(result);
        }

        /**
         * Every row whose goods id equals the first parameter gets the second as its onseller
         * value; an optional third parameter becomes its bGoods id. An empty list or no match
         * changes nothing.
         */
        protected String updateGoodsStatus(String... param) {
            try {
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (param[0].equals(adapter.getList().get(i).getGoods_id())) {
                        adapter.getList().get(i).setOnseller(param[1]);
                        if (param.length > 2) adapter.getList().get(i).setBGooods_id(param[2]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Redraws the rows and re-checks whether the empty view or the more text should show.
         */
        protected void refreshList(String result) {
            adapter.notifyDataSetChanged();
            resetListView();
        }
    }
}
