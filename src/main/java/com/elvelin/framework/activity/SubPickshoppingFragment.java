/*
 * Shows one category's goods list for picking products into the seller's shop, with an
 * auto-scrolling advert banner above it, pull-to-refresh, and paging when the list end is reached.
 * The fragment stays idle until it is first shown to the user. At that point it takes its category
 * id, registers a broadcast receiver for action names suffixed with that id, loads page one and
 * fetches adverts. Loads go through GoodsListTask into getData, which rebuilds or extends the
 * adapter's list. Selection, filter, sort and bulk "one key" listing requests arrive as
 * broadcasts; many are re-broadcast under another action and then handled by the same receiver.
 * OneKeyTask posts the chosen goods with an optional profit setting and reports the outcome
 * through getData(String, JSONObject), which broadcasts the indices of the rows now on sale.
 */
package com.elvelin.framework.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.entry.ComprehensiveComparator;
import com.elvelin.framework.entry.PriceHighToLowComparator;
import com.elvelin.framework.entry.ProfitHighToLowComparator;
import com.elvelin.framework.entry.SalesHighToLowComparator;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyAdvertEntityResponse;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.myshop.util.ShopTools;
import com.elvelin.framework.pickshopping.adapter.PickShoppingAdapter;
import com.elvelin.framework.pickshopping.adapter.ShopsPickShoppingAdapter;
import com.elvelin.framework.pickshopping.response.ClassifyResponse;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.pickshopping.ui.PickshoppingSearchActivity;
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
 * Listens to the banner pager's page changes and touches, and to the goods list's scrolling and
 * item clicks; the header holds the banner and the footer holds the "more" text.
 */
public class SubPickshoppingFragment extends SuperFragment
        implements ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        UnScrollViewPager.OnViewPagerTouchListener {
    /**
     * Category id for this fragment. It stays null until the first visible call to
     * setUserVisibleHint, and it is appended to most action names so each category fragment only
     * reacts to its own broadcasts.
     */
    String parentid;
    private PtrClassicFrameLayout mPtrFrame;


    private View headerView;

    private LinearLayout llyt_dots;

    private ListView mListView;

    private RelativeLayout mPager_parent;
    /**
     * Index one past the last visible row (first visible plus visible count), updated on every
     * scroll and compared in onScrollStateChanged to decide when to load the next page.
     */
    private int lastVisibleItem;

    /**
     * The most recent list request; loadListData cancels it before starting another, so only the
     * newest request updates the list.
     */
    private GoodsListTask task;
    /**
     * Rows requested per page; also used to turn the current list size into the next page number.
     */
    private int pageSize = 10;
    /**
     * Pricing dialog built by showDialog; the confirm and cancel buttons in its money and
     * percentage views dismiss it.
     */
    @SuppressLint("InflateParams")
    PriceDialog aBuilder;
    /**
     * Optional filter values from the FILTER broadcast; GoodsListTask sends each one only when it
     * is non-empty, and the search broadcast passes them on to the search screen.
     */
    private String price_profit;
    private String price_min;
    private String price_max;

    TextView comprehensive_rankingTv;
    TextView recommendTv;
    ComprehensiveComparator comprehensiveComparator;
    PriceHighToLowComparator priceHighToLowComparator;
    ProfitHighToLowComparator profitHightToLowComparator;
    SalesHighToLowComparator salesHightToLowComparator;
    private UnScrollViewPager mViewPager;
    /**
     * Category filter entries from the FILTER broadcast, passed unchanged to the search screen;
     * this field is separate from the local list built in getData.
     */
    private List<ClassifyResponse.ClassifyEntity> list;
    ScoreshoppingFragment scoreshoppingFragment;
    /**
     * Seller type read from preferences in onCreateView (default "0"). "3" picks the shops adapter
     * and "1" makes rows show shops_price as their selling price.
     */
    String seller_type;

    PickShoppingAdapter adapter;
    UserEntity userEntity;
    MyShopEntity myShopEntity;
    /**
     * Class ids used as the comid filter; null is sent as an empty array by GoodsListTask.
     */
    public int[] comid;
    /**
     * Handles every action registered in setUserVisibleHint. Each branch is an independent check,
     * so a single intent runs only the branches whose action matches, and an early return only
     * ends handling for that intent.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A tourist login replaces the cached user so the adapter renders with the new
                // account.
                if (intent.getAction().equals(BroadcastActions.TOURIST_LOGIN_ACTION)) {
                    userEntity = UserManager.getUserEntity();
                    adapter.setUserEntity(userEntity);
                }
                // Filter values are replaced on every FILTER broadcast, and an absent extra clears
                // the matching filter to null, but a reload from page one only happens when a
                // comid array is supplied.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_FILTER" + parentid)) {
                    list = intent.hasExtra("list")
                            ? (List<ClassifyResponse.ClassifyEntity>) intent.getSerializableExtra("list") : null;
                    price_min = intent.hasExtra("price_min") ? intent.getStringExtra("price_min") : null;
                    price_max = intent.hasExtra("price_max") ? intent.getStringExtra("price_max") : null;
                    price_profit = intent.hasExtra("price_profit") ? intent.getStringExtra("price_profit") : null;
                    if (intent.hasExtra("comid")) {
                        comid = intent.getIntArrayExtra("comid");
                        loadListData(0, parentid);
                    }
                }
                // Switches the rows' check boxes on or off; several other branches re-broadcast
                // this action instead of changing the adapter directly.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE" + parentid)) {
                    intent.getStringExtra("parentid");
                    adapter.setSelectable(intent.getBooleanExtra("selectable", false));
                    adapter.notifyDataSetChanged();
                }
                // Copies the select-all flag into the adapter and into every loaded row's checked
                // flag; rows loaded later take their checked state from adapter.selectAll in
                // getData.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECT_ALL" + parentid)) {
                    boolean selectAll = intent.getBooleanExtra("selectAll", false);
                    adapter.setSelectAll(selectAll);
                    for (int i = 0; i < adapter.getList().size(); i++) {
                        adapter.getList().get(i).checked = selectAll;
                    }
                    adapter.notifyDataSetChanged();
                }
                // Picks up the product base URL once it is stored in preferences; a null adapter
                // or missing URL leaves the adapter unchanged.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_GET_PRODUCTBASEURL")) {
                    if (adapter == null) {
                        return;
                    }
                    String producturl = AppPreferences.getInstance().getPreferences()
                            .getString("produbasecturl", null);
                    if (TextUtils.isEmpty(producturl)) {
                        return;
                    }
                    adapter.producturl = producturl;
                }

                // goodsIds is the JSON object of row indices built by OneKeyTask, for example
                // {"0":true,"3":true}, so rows 0 and 3 are marked on sale; the keys are matched
                // against list positions, not goods ids.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDALLGOODS" + parentid)) {
                    try {
                        Map<String, Boolean> map = new HashMap<String, Boolean>();
                        String goodsIds = intent.getStringExtra("goodsIds");
                        JSONObject goodObj = new JSONObject(goodsIds);
                        Iterator<String> iterator = goodObj.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            map.put(key, goodObj.getBoolean(key));
                        }
                        // An empty map comes from a one-key request sent with isChecked true,
                        // where no rows were collected, so every loaded row is marked on sale.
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

                // Bulk delete or removal changes which goods are listed, so the list is refreshed
                // from page one in refresh mode.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SHOPPING_DELETE_MULTI")
                        || intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SHOPPING_UNDERCARRIAGE_MULTI")) {
                    loadListData(1, parentid);
                }

                // Single-item listing: the copy goods id is preferred when non-empty, otherwise
                // the goods id, and the third argument carries the entity's bid so the matching
                // row gets it too.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDGOODS")) {
                    if (!intent.hasExtra("entity")) {
                        return;
                    }
                    GlobalEnty enty = (GlobalEnty) intent.getSerializableExtra("entity");
                    String copyid = enty.getCopy_good_id();
                    String bid = enty.getBGooods_id();
                    new GoodsStatusTask().execute(
                            new String[] { TextUtils.isEmpty(copyid) ? enty.getGoods_id() : copyid, "true", bid });
                }

                // Single-item removal or delete marks the matching row off sale, with the same
                // copy-id-first choice of id as the listing branch.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SHOPPING_UNDERCARRIAGE")
                        || intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SHOPPING_DELETE")) {
                    if (!intent.hasExtra("entity")) {
                        return;
                    }
                    GlobalEnty enty = (GlobalEnty) intent.getSerializableExtra("entity");
                    String copyid = enty.getCopy_good_id();
                    new GoodsStatusTask().execute(
                            new String[] { TextUtils.isEmpty(copyid) ? enty.getGoods_id() : copyid, "false" });
                }

                // A shop whose is_default is empty or "0", or no cached shop info at all, lists
                // the goods directly without a profit setting; any other value opens the pricing
                // dialog first.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECT_ADDGOODS" + parentid)) {
                    String status = myShopEntity == null ? "0" : myShopEntity.getIs_default();

                    if (TextUtils.isEmpty(status) || status.equals("0")) {
                        new OneKeyTask().execute(new Boolean[] {
                                Boolean.valueOf(intent.getBooleanExtra("isChecked",
                                        intent.getBooleanExtra("isChecked", false))) });
                        getActivity()
                                .sendBroadcast(
                                        new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" + parentid));
                        ShopTools.showProgressDialog(getActivity(), "正在加载，请稍候...");
                        getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_RECOVERY"));
                    } else {
                        showDialog(intent.getBooleanExtra("isChecked", intent.getBooleanExtra("isChecked", false)));
                    }
                }
                // After a pricing strategy succeeds, this asks for fresh shop info; the reply
                // arrives as GET_MY_SHOP_INFO_SUCCESS and updates myShopEntity.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PRICING_STRATEGY_SUCCESS")
                        || intent.getAction()
                                .equals("com.juhuahui.meifanbar.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS")) {
                    getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_GET_MY_SHOP_INFO"));
                }
                // Relays the main screen's request into this category's SELECTABLE action with
                // selectable true.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE_MAIN" + parentid)) {
                    getActivity()
                            .sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE" + parentid)
                                    .putExtra("selectable", true));
                }
                // Opens search only once the product base URL is stored, and passes the current
                // user and filter values along.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SEARCH_MAIN" + parentid)) {
                    String producturl = AppPreferences.getInstance().getPreferences()
                            .getString("produbasecturl", null);
                    if (TextUtils.isEmpty(producturl)) {
                        return;
                    }
                    getActivity().startActivity(new Intent(getActivity(), PickshoppingSearchActivity.class)
                            .putExtra("UserEntity", userEntity).putExtra("producturl", producturl)
                            .putExtra("list", (Serializable) list).putExtra("price_min", price_min)
                            .putExtra("price_max", price_max).putExtra("price_profit", price_profit));
                }
                // Relays the action bar check box state as this category's SELECT_ALL broadcast.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_ACTIONBAR_CHECK" + parentid)) {
                    boolean selectAll = intent.getBooleanExtra("selectAll", false);
                    getActivity()
                            .sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECT_ALL" + parentid)
                                    .putExtra("selectAll", selectAll));
                }
                // Relays the option text press as this category's SELECT_ADDGOODS broadcast,
                // keeping the isChecked value.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT" + parentid)) {
                    boolean isChecked = intent.getBooleanExtra("isChecked", false);
                    getActivity()
                            .sendBroadcast(
                                    new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECT_ADDGOODS" + parentid)
                                            .putExtra("isChecked", isChecked));
                }
                // The left option text ends selection mode by broadcasting SELECTABLE with false.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_LEFT"
                        + parentid)) {
                    getActivity()
                            .sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE" + parentid)
                                    .putExtra("selectable", false));
                }

                // Stores the received sort and refreshes from page one.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_CURRENT_SORT")) {
                    sort = intent.getIntExtra("sort", 0);
                    loadListData(1, parentid);
                }
                // Caches the shop info that SELECT_ADDGOODS and showDialog read for is_default and
                // the saved profit setting.
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_GET_MY_SHOP_INFO_SUCCESS")) {
                    myShopEntity = (MyShopEntity) intent.getSerializableExtra("entity");
                }
            }
        }
    };
    private String tag = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = UserManager.getUserEntity();

        // Kept only so setUserVisibleHint can read currentId() from it as this fragment's category
        // id.
        scoreshoppingFragment = new ScoreshoppingFragment();
    }

    /**
     * Receives the one-key listing reply together with the index map OneKeyTask collected.
     * Selection mode is switched off and the progress dialog hidden whatever the outcome; the
     * later broadcasts are sent only on success.
     */
    private void getData(String json, JSONObject goodsIds) {
        getActivity()
                .sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE" + parentid)
                        .putExtra("selectable", false));
        hideProgressDialog();
        BaseResponse response = JsonUtils.fromJson(json, BaseResponse.class);
        // Success is a non-empty Code equal to "0000"; on success the typed money and percentage
        // values are cleared so the next dialog starts from the shop's saved values.
        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
            showToast("上架成功");
            percentageStr = null;
            moneyStr = null;
            // The same index map goes to this category's ADDALLGOODS, which marks the rows on
            // sale, and also to ADDALLGOODS_OTHER; the pricing success broadcast then triggers a
            // shop info refresh.
            getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDALLGOODS" + parentid)
                    .putExtra("goodsIds", goodsIds.toString()).putExtra("selectable", false));

            getActivity().sendBroadcast(
                    new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS").putExtra("selectable",
                            false));
            getActivity()
                    .sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDALLGOODS_OTHER")
                            .putExtra("goodsIds", goodsIds.toString()).putExtra("selectable", false));
        }
    }

    View mView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mView = inflater.inflate(R.layout.new_tab02, container, false);
            // Seller type must be read before initData, which chooses the adapter class from it.
            // Any exception during setup is only logged, and the view is still returned.
            seller_type = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
            initView(mView);
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Runs once: it needs the view to exist because loadListData touches getView(), and the
        // null parentid check keeps the receiver from being registered twice when the page is
        // shown again.
        if (visible && mView != null && parentid == null) {
            parentid = scoreshoppingFragment.currentId();
            // Stores the id under a preference key equal to the id itself.
            AppPreferences.getInstance().put(parentid, parentid);
            IntentFilter filter = new IntentFilter();
            filter.addAction(BroadcastActions.TOURIST_LOGIN_ACTION);
            filter.addAction("com.juhuahui.meifanbar.ACTION_GET_PRODUCTBASEURL");
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_FILTER" + parentid);
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE" + parentid);
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECT_ALL" + parentid);
            filter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDALLGOODS" + parentid);
            filter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDGOODS");
            filter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_UNDERCARRIAGE");
            filter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_DELETE");
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECT_ADDGOODS" + parentid);
            filter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_DELETE_MULTI");
            filter.addAction("com.juhuahui.meifanbar.ACTION_SHOPPING_UNDERCARRIAGE_MULTI");
            filter.addAction("com.juhuahui.meifanbar.ACTION_PRICING_STRATEGY_SUCCESS");
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS");
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE_MAIN" + parentid);
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SEARCH_MAIN" + parentid);
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_ACTIONBAR_CHECK" + parentid);
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT" + parentid);
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_LEFT" + parentid);
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_CURRENT_SORT");
            filter.addAction("com.juhuahui.meifanbar.ACTION_GET_MY_SHOP_INFO_SUCCESS");
            // Every action registered here must have a matching branch in the receiver; the
            // suffixed ones only match broadcasts built with this same parentid.
            getActivity().registerReceiver(receiver, filter);
            // The first load uses mode 0, which shows the central progress bar and replaces the
            // list.
            loadListData(0, parentid);
            new AdvertLoadTask().execute(new String[0]);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering is wrapped in try because the receiver is only registered after the
            // fragment was first visible; unregistering a receiver that was never registered
            // throws on Android.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    @SuppressLint("InflateParams")
    private void initView(View view) {
        comprehensive_rankingTv = (TextView) view.findViewById(R.id.fragment_pickshopping_comprehensive_ranking);
        recommendTv = (TextView) view.findViewById(R.id.fragment_pickshopping_comprehensive_shopping_recommend);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                // Pull-to-refresh uses mode 1, so getData ends the refresh animation, and it
                // reloads the adverts as well.
                loadListData(1, parentid);
                new AdvertLoadTask().execute(new String[0]);
            }

            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                // Refresh may only start when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mListView = (ListView) view.findViewById(R.id.gobal_list);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_scoreshop_header, null);
        mViewPager = (UnScrollViewPager) headerView.findViewById(R.id.pager);
        llyt_dots = (LinearLayout) headerView.findViewById(R.id.llyt_dots);
        mPager_parent = (RelativeLayout) headerView.findViewById(R.id.score_pager_parent);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnViewPagerTouchListener(this);

        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_scoreshop_header, null);
        mViewPager = (UnScrollViewPager) headerView.findViewById(R.id.pager);
        llyt_dots = (LinearLayout) headerView.findViewById(R.id.llyt_dots);
        mPager_parent = (RelativeLayout) headerView.findViewById(R.id.score_pager_parent);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnViewPagerTouchListener(this);
        int screenSize[] = NetworkUtils.getScreenSize();
        // The banner keeps a 720:290 ratio to the screen width, for example 1080 px wide gives
        // 1080 * 290 / 720 = 435 px high.
        LinearLayout.LayoutParams pager_param = new LinearLayout.LayoutParams(screenSize[0], screenSize[0] * 290 / 720);
        mPager_parent.setLayoutParams(pager_param);
        adsenseAdapter = new AdsenseAdapter(getActivity());
        mViewPager.setAdapter(adsenseAdapter);
        // With Long.MAX_VALUE as its length the timer keeps ticking every 5000 ms, advancing the
        // banner one page each time, until onDestroyView cancels it.
        timer = new CountDownTimer(Long.MAX_VALUE, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }

            @Override
            public void onFinish() {
            }
        }.start();
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the footer text loads the next page in append mode 2.
                loadListData(2, parentid);
            }
        });
        mListView.setFooterDividersEnabled(false);
        // The header and footer are added as non-selectable rows. This shifts adapter positions by
        // one in onItemClick and adds two rows to the count in onScrollStateChanged.
        mListView.addHeaderView(headerView, null, false);
        mListView.addFooterView(footerView, null, false);
    }

    private CountDownTimer timer;

    @Override
    public void onDestroyView() {
        // The advert timer started with the view stops with it.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    private void initData() {
        // Seller type "3" uses ShopsPickShoppingAdapter and every other value uses
        // PickShoppingAdapter; everything else here only uses the PickShoppingAdapter type.
        if (seller_type.equals("3")) {
            adapter = new ShopsPickShoppingAdapter(userEntity, getActivity());
        } else {
            adapter = new PickShoppingAdapter(userEntity, getActivity());
        }
        // Sets the product base URL if it is already stored; otherwise the GET_PRODUCTBASEURL
        // broadcast supplies it later.
        String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl",
                null);
        if (!TextUtils.isEmpty(producturl)) {
            adapter.producturl = producturl;
        }
        mListView.setAdapter(adapter);
    }

    /**
     * Hides the main progress bar, the paging progress bar and the footer text before a load
     * starts and again when its result arrives; resetListView then shows the right one.
     */
    private void resetView() {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * loadMode 0 is the initial load with the central progress bar, 1 is pull-to-refresh and 2
     * appends the next page. Modes 0 and 1 always request page 1 and later replace the list.
     */
    public void loadListData(int loadMode, String parentid) {
        // Cancelling the previous task with cancel(true) means AsyncTask skips its onPostExecute,
        // so an older reply cannot overwrite a newer one. For modes 0 and 2 a running
        // pull-to-refresh animation is ended here, while mode 1 leaves it for getData.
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

        // The next page number is derived from how many rows are loaded: 20 rows gives 20 / 10 + 1
        // = 3, and 25 rows gives 25 % 10 = 5 > 0, so 25 / 10 + 2 = 4.
        int pageNumber = 1;
        if (loadMode == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int size = adapter.getList().size();
            if (size % pageSize > 0) {
                pageNumber = size / pageSize + 2;
            } else {
                pageNumber = size / pageSize + 1;
            }
        }
        task = new GoodsListTask();
        // Argument order is fixed by requestGoods: mode, page number, comid array, parent id.
        task.execute(loadMode, pageNumber, comid, parentid);
    }

    /**
     * Turns the goods list reply into rows. Every field read with getString or getInt is required,
     * and a missing one throws, which ends the loop.
     */
    private void getData(int loadMode, String json) {
        resetView();
        if (loadMode == 1) {
            mPtrFrame.refreshComplete();
        }
        List<GlobalEnty> list = new ArrayList<GlobalEnty>();
        JSONObject jsonobject;
        try {
            jsonobject = new JSONObject(json);

            // Rows are parsed only when Message equals the expected success text; the data error
            // text shows a toast, and any other reply adds no rows.
            if (jsonobject.has("Message") && jsonobject.getString("Message").equals("成功")) {
                String data = jsonobject.getString("Data");
                // An empty or "null" Data posts the message to the application handler and returns
                // before the list is cleared or the footer and empty view are updated.
                if (TextUtils.isEmpty(data) || "".equals(data) || "null".equals(data)) {
                     MaisidiApplication.getInstance().handler
                            .obtainMessage(0, jsonobject.getString("Message")).sendToTarget();
                    return;
                }
                JSONArray jsonarray = new JSONArray(data);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject2 = jsonarray.getJSONObject(i);
                    GlobalEnty enty = new GlobalEnty();
                    // Every row is stamped with the current user's seller id rather than a value
                    // from the reply.
                    enty.setSeller_id(userEntity.getSeller_id());
                    enty.setGoods_id(jsonobject2.getString("good_id"));
                    enty.setCommodity_code(jsonobject2.getString("good_no"));
                    enty.setPath(jsonobject2.getString("img_url"));
                    enty.setProfitMoney(jsonobject2.getString("avg_profits"));
                    enty.setMarketPrice(jsonobject2.getString("market_price"));
                    enty.setIs_gold(jsonobject2.getString("is_gold"));
                    enty.setIsShowPrice(jsonobject2.getInt("is_show_price"));
                    // Seller type "1" shows shops_price as the selling price; other types show
                    // sell_price, while shops_price is stored separately in both cases.
                    if (seller_type.equals("1")) {
                        enty.setSellingPrice(jsonobject2.getString("shops_price"));
                    } else {
                        enty.setSellingPrice(jsonobject2.getString("sell_price"));
                    }
                    enty.setShops_price(jsonobject2.getString("shops_price"));
                    if (jsonobject2.has("cash_back")) {
                        enty.setCash_back(jsonobject2.getString("cash_back"));
                    }
                    enty.setShopTitle(jsonobject2.getString("good_name"));
                    enty.setStore(jsonobject2.getString("good_store"));
                    enty.setSku_nums(jsonobject2.getString("sku_nums"));
                    enty.setSell_person(jsonobject2.getString("sell_num"));
                    enty.setOnseller(jsonobject2.getString("onseller"));
                    enty.setBGooods_id(jsonobject2.getString("goods_bid"));
                    enty.setZis_special_price(jsonobject2.getString("zis_special_price"));
                    // The special price dates are only read, and so only required, when
                    // zis_special_price is "1" or "2".
                    if (enty.getZis_special_price().equals("1") || enty.getZis_special_price().equals("2")) {
                        enty.setZbegin_date(jsonobject2.getString("zbegin_date"));
                        enty.setZend_date(jsonobject2.getString("zend_date"));
                    }
                    // is_xg is optional and defaults to "0"; its start and end dates are only
                    // required when it is "1".
                    if (jsonobject2.has("is_xg")) {
                        String is_xg = jsonobject2.getString("is_xg");
                        enty.setIs_xg(is_xg);
                        if (is_xg.equals("1")) {
                            enty.setXg_begindate(jsonobject2.getString("xg_begindate"));
                            enty.setXg_enddate(jsonobject2.getString("xg_enddate"));
                        }
                    } else {
                        enty.setIs_xg("0");
                    }
                    enty.setIs_virtual(jsonobject2.has("is_virtual") ? jsonobject2.getString("is_virtual") : "");
                    // New rows inherit the adapter's select-all flag so a page loaded while
                    // "select all" is on arrives already checked.
                    enty.checked = adapter.selectAll;
                    list.add(enty);
                }
            } else if (jsonobject.has("Message") && jsonobject.getString("Message").equals("数据错误")) {
                showToast(jsonobject.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Modes 0 and 1 replace the list even when parsing failed or returned nothing, so a failed
        // refresh shows an empty list.
        if (loadMode == 0 || loadMode == 1) {
            adapter.getList().clear();
        }

        // An empty page switches the footer text to the "no more" string; the footer stays visible
        // whenever the adapter still holds rows.
        if (list == null || list.isEmpty() || list.size() == 0) {
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }

        adapter.getList().addAll(list);
        adapter.notifyDataSetChanged();
        resetListView();
    }

    /**
     * Shows the empty view in place of the footer text when the adapter has no rows, and the
     * footer text otherwise.
     */
    private void resetListView() {
        if (adapter.getList().isEmpty()) {
            getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks do nothing until the product base URL is stored in preferences.
        String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl",
                null);
        if (!TextUtils.isEmpty(producturl)) {
            // Position 0 is the header, so the row index is position minus one; the footer cannot
            // be clicked because it was added as non-selectable.
            GlobalEnty enty = adapter.getList().get(position - 1);
            // Goods hidden by isShowPrice only show a toast instead of opening the detail screen.
            if (!enty.isShowPrice()) {
                Toast.makeText(getActivity(), "完成商户认证后可查看更多信息！", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getActivity(), PickShoppingPutawayDetailActivity.class);
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("producturl", producturl);
                intent.putExtra("MerchandiseEntity", enty);
                MobclickAgent.onEvent(getActivity(), "GoodsDetail-PickShopping", enty.getGoods_id()); // 友盟统计
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("good_id", enty.getGoods_id());
                TCAgent.onEvent(getActivity(), "GoodsDetail-PickShopping", "PickShopping", map);
                startActivity(intent);
            }

        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The list has two extra rows, header and footer, so with 10 rows loaded list_size is 12;
        // the next page loads when scrolling stops with the last visible index at 12, for example
        // first visible 5 with 7 visible rows.
        int lastVisibleIndex = lastVisibleItem;
        int list_size = adapter.getList().size() + 2;

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == list_size) {
            loadListData(2, parentid);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll; it only records the value that onScrollStateChanged compares.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * Opens the pricing dialog before a one-key listing. isChecked is passed through to OneKeyTask
     * by whichever input view confirms.
     */
    @SuppressLint({ "ResourceAsColor", "InflateParams" })
    public void showDialog(final boolean isChecked) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_pickshopping_dialog_modify_price, null);
        final RadioGroup mRadioGroup = (RadioGroup) view
                .findViewById(R.id.new_pickshopping_dialog_modify_price_percentage_RadioGroup);
        final RadioButton percentageBtn = (RadioButton) view
                .findViewById(R.id.new_pickshopping_dialog_modify_price_percentage_RadioButton);
        final RadioButton moneyBtn = (RadioButton) view
                .findViewById(R.id.new_pickshopping_dialog_modify_price_money_RadioButton);
        final LinearLayout add_ll = (LinearLayout) view
                .findViewById(R.id.new_pickshopping_dialog_modify_price_opinion_addll);

        // Reads myShopEntity directly, since this path is only reached when SELECT_ADDGOODS found
        // a non-default is_default. Profit type "1" preselects money and "2" preselects
        // percentage, each prefilled with the shop's saved value.
        String profit_type = myShopEntity.getProfit_type();
        String profit_value = myShopEntity.getProfit_value();
        if (!TextUtils.isEmpty(profit_type)) {
            if (profit_type.equals("1")) {
                this.profit_type = profit_type;
                moneyStr = profit_value;

                moneyBtn.setTextColor(getResources().getColor(R.color.orange_red));
                moneyBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                percentageBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                percentageBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
                add_ll.removeAllViews();
                add_ll.addView(addMoneyView(isChecked, moneyStr));

            } else if (profit_type.equals("2")) {
                this.profit_type = profit_type;
                percentageStr = profit_value;
                percentageBtn.setTextColor(getResources().getColor(R.color.orange_red));
                percentageBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                moneyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
                moneyBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                add_ll.removeAllViews();
                add_ll.addView(addpercentageView(isChecked, percentageStr));

            } else {
                // Any other profit type, or none at all, falls back to money with an empty input.
                this.profit_type = "1";
                moneyStr = "";
                moneyBtn.setTextColor(getResources().getColor(R.color.orange_red));
                moneyBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                percentageBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
                percentageBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                add_ll.removeAllViews();
                add_ll.addView(addMoneyView(isChecked, moneyStr));
            }
        } else {
            this.profit_type = "1";
            moneyStr = "";
            moneyBtn.setTextColor(getResources().getColor(R.color.orange_red));
            moneyBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
            percentageBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
            percentageBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
            add_ll.removeAllViews();
            add_ll.addView(addMoneyView(isChecked, moneyStr));
        }

        // Switching tabs sets profit_type and rebuilds the input. The prefilled values come from
        // percentageStr and moneyStr, which hold the shop's saved value or null, not text typed
        // earlier in the dialog.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == percentageBtn.getId()) {
                    SubPickshoppingFragment.this.profit_type = "2";
                    percentageBtn.setTextColor(getResources().getColor(R.color.orange_red));
                    percentageBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                    moneyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
                    moneyBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);

                    add_ll.removeAllViews();
                    add_ll.addView(addpercentageView(isChecked, percentageStr));

                } else {
                    SubPickshoppingFragment.this.profit_type = "1";
                    moneyBtn.setTextColor(getResources().getColor(R.color.orange_red));
                    moneyBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                    percentageBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
                    percentageBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);

                    add_ll.removeAllViews();
                    add_ll.addView(addMoneyView(isChecked, moneyStr));
                }
            }

        });
        // The dialog may be dismissed by touching outside it; this sends no request and leaves
        // profit_type as last set.
        aBuilder = new PriceDialog(getActivity(), R.style.dialog);
        aBuilder.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        aBuilder.setCanceledOnTouchOutside(true);
        aBuilder.show();

    }
    /**
     * profit_value is only set when an input view is confirmed, and OneKeyTask sends profit_type
     * and profit_value only when profit_value is non-empty.
     */
    String profit_value; // 利润值
    String profit_type; // 利润类型 1元 2百分比

    /**
     * Prefill values for the two inputs; showDialog sets them from the shop info and a successful
     * listing clears them to null.
     */
    String percentageStr = null;
    String moneyStr = null;

    @SuppressLint("InflateParams")
    private View addpercentageView(final boolean isChecked, String percentage) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.pickshopping_dialog_modify_price_percentage, null);
        final EditText percentageEv = (EditText) v
                .findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentageEv);
        Button percentageSureBtn = (Button) v
                .findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_sureBtn);
        Button percentageCancelBtn = (Button) v
                .findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_cancelBtn);
        percentageEv.setText(percentage);

        percentageSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = percentageEv.getText().toString();
                // Input is rejected when empty, "null" or a lone ".", and the message is posted
                // through the application handler; other text is sent as typed.
                if (TextUtils.isEmpty(price) || "".equals(price) || "null".equals(price) || ".".equals(price)) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "请输入一个大于或等于零的数")
                            .sendToTarget();
                    return;
                }
                // profit_type is not set here; it already holds "2" from showDialog or the radio
                // listener while this view is shown.
                profit_value = price;
                showProgressDialog(R.string.loading);
                // Starts the listing and then dismisses the dialog; the OPTION_TEXT_FALSE and
                // RECOVERY broadcasts are for other screens and have no branch in this fragment's
                // receiver.
                new OneKeyTask().execute(new Boolean[] { Boolean.valueOf(isChecked) });
                getActivity()
                        .sendBroadcast(
                                new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" + parentid)
                                        .putExtra("selectable", false));
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_RECOVERY"));
            }
        });

        percentageCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
            }
        });
        return v;
    }

    @SuppressLint("InflateParams")
    private View addMoneyView(final boolean isChecked, String money) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.pickshopping_dialog_modify_price_money, null);
        final EditText moneyEv = (EditText) v.findViewById(R.id.pickshopping_dialog_modify_price_opinion_moneyEv);
        Button moneySureBtn = (Button) v.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_sureBtn);
        Button moneyCancelBtn = (Button) v.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_cancelBtn);
        moneyEv.setText(money);

        moneySureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = moneyEv.getText().toString();
                if (TextUtils.isEmpty(amount) || "".equals(amount) || "null".equals(amount) || ".".equals(amount)) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "请输入一个大于或等于零的数")
                            .sendToTarget();
                    return;
                }
                // profit_type already holds "1" here, set by showDialog or by the radio listener.
                profit_value = amount;
                showProgressDialog(R.string.loading);
                new OneKeyTask().execute(new Boolean[] { Boolean.valueOf(isChecked) });
                getActivity()
                        .sendBroadcast(
                                new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" + parentid)
                                        .putExtra("selectable", false));
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
                ShopTools.showProgressDialog(getActivity(), "正在加载，请稍候...");
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_RECOVERY"));
            }
        });

        moneyCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
            }
        });
        return v;
    }

    /**
     * Builds myShopEntity from the first element of Data; any other reply shows its Message as a
     * toast, and all parse errors are only logged.
     */
    private void getShopData(String json) {
        try {
            ShopTools.hideProgressDialog();
            JSONObject j = new JSONObject(json);

            if (j.has("Message") && j.getString("Message").equals("成功")) {
                String data = j.getString("Data");
                JSONArray ja = new JSONArray(data);
                JSONObject jo = ja.getJSONObject(0);
                myShopEntity = new MyShopEntity();
                myShopEntity.setSeller_id(userEntity.getSeller_id());
                myShopEntity.setShopImgUrl(jo.getString("zshoplogo"));
                myShopEntity.setShopName(jo.getString("zshop_name"));
                myShopEntity.setSignboardUrl(jo.getString("paper_img"));
                myShopEntity.setAnnouncement(jo.getString("zannouncement"));
                myShopEntity.setVisitorNum(jo.getString("visitors"));
                myShopEntity.setTotalSalesNum(jo.getString("salenum"));
                myShopEntity.setAddSellingNum(jo.getString("goodsnum"));
                myShopEntity.setCustome_num(jo.getString("clientnum"));
                myShopEntity.setAccomplishorder(jo.getString("accomplishorder"));
                myShopEntity.setAllorder(jo.getString("allorder"));
                myShopEntity.setCloseOrder(jo.getString("closeOrder"));
                myShopEntity.setConsignmentOrder(jo.getString("consignmentOrder"));
                myShopEntity.setObligationOrder(jo.getString("obligationOrder"));
                myShopEntity.setSendgoodsOrder(jo.getString("SendgoodsOrder"));
                // The pricing fields are read only when is_default is present, so without it the
                // entity keeps no profit setting and SELECT_ADDGOODS treats the shop as default.
                if (jo.has("is_default")) {
                    myShopEntity.setIs_default(jo.getString("is_default"));
                    myShopEntity.setProfit_type(jo.getString("profit_type"));
                    myShopEntity.setProfit_value(jo.getString("profit_value"));
                    myShopEntity.setPricing_strategy(jo.getString("pricing_strategy"));
                }
            } else if (j.has("Message") && j.getString("Message").equals("数据错误")) {
                showToast(j.getString("Message"));
            } else {
                showToast(j.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            if (adsenseAdapter.getList().size() == 0)
                return;
            // The pager index is reduced modulo the advert count to pick a dot, for example page 7
            // with 3 adverts marks dot 1; the disabled dot is the current one and all others are
            // re-enabled.
            position = position % adsenseAdapter.getList().size();
            for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                ((ImageView) llyt_dots.getChildAt(i)).setEnabled(true);
            }
            ((ImageView) llyt_dots.getChildAt(position)).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTouch(boolean touch) {
        enableSwipeRefresh(touch);

    }

    private void enableSwipeRefresh(boolean enable) {
    }

    /**
     * Fetches the banner adverts for the current seller in the background and fills the banner
     * adapter and dots on the UI thread.
     */
    public class AdvertLoadTask extends AsyncTask {

        private String response;

        @Override
        protected Object doInBackground(Object... args) {

            return requestAdverts((String[]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleAdverts((String) result);
        }

        /**
         * The request asks for adverts at position "3" for the current seller.
         */
        protected String requestAdverts(String... args) {

            try {
                JSONObject json = new JSONObject();
                json.put("addressAction", "get_advertising");
                json.put("seller_id", userEntity.getSeller_id());
                json.put("position_id", "3");
                // If building the JSON throws, response keeps its previous value, which is null on
                // a new task, and handleAdverts then catches the failure while parsing.
                response = new HttpClient().post(json.toString(), ApiConfig.ADDRESS_SERVLET, ApiConfig.ADDRESS_URL);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return response;
        }

        protected void handleAdverts(String json) {

            try {
                parseAdverts(json);

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        private void parseAdverts(String json) {

            MyAdvertEntityResponse responses = JsonUtils.fromJson(json, MyAdvertEntityResponse.class);
            // The banner is only made visible and replaced when Code is "0000" and Data is
            // non-empty; otherwise the current banner content stays as it is.
            if (responses != null && responses.Code.equals("0000") && responses.Data.size() != 0) {
                mPager_parent.setVisibility(View.VISIBLE);
                adsenseAdapter.getList().clear();
                adsenseAdapter.getList().addAll(responses.Data);
                adsenseAdapter.notifyDataSetChanged();
                addDotsView(responses.Data);
            }
        }
    }

    /**
     * Adds one dot per advert and disables the first to mark the current page; an empty list
     * leaves no first dot, and the resulting exception is only logged.
     */
    private void addDotsView(List<AdvertEntity> images) {
        try {
            llyt_dots.removeAllViews();
            for (int i = 0; i < images.size(); i++) {
                ImageView dots = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item,
                        null);

                dots.setEnabled(true);
                llyt_dots.addView(dots);
            }

            ((ImageView) llyt_dots.getChildAt(0)).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private AdsenseAdapter adsenseAdapter;

    /**
     * Changes the on-sale state of loaded rows after a single listing, removal or delete, then
     * redraws the list.
     */
    class GoodsStatusTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... args) {
            return updateGoodsStatus((String[]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            onStatusUpdated((String) result);
        }

        /**
         * args[0] is the goods id to match, args[1] is the new onseller value, and an optional
         * args[2] is the bid stored on the same rows; every row with that id is updated, not just
         * the first.
         */
        protected String updateGoodsStatus(String... args) {
            try {
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (args[0].equals( adapter.getList().get(i).getGoods_id())) {
                        adapter.getList().get(i).setOnseller(args[1]);
                        if (args.length > 2) adapter.getList().get(i).setBGooods_id(args[2]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onStatusUpdated(String result) {
            adapter.notifyDataSetChanged();
            resetListView();
        }
    }

    /**
     * Sends the one-key listing request for the checked rows, or for an empty goods array when
     * args[0] is true, and passes the reply and the index map to getData.
     */
    public class OneKeyTask extends AsyncTask {
        private String tag = getClass().getSimpleName();

        @Override
        protected Object doInBackground(Object... args) {

            return submitOneKey((Boolean[]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleOneKey((String) result);
        }
        /**
         * Row index to true for every row sent; getData forwards it as goodsIds so ADDALLGOODS
         * knows which positions to mark on sale.
         */
        JSONObject results = new JSONObject();

        protected String submitOneKey(Boolean... args) {
            String json = null;
            try {
                if (NetworkUtils.isNetworkAvailable()) {
                    JSONArray goodsIds = new JSONArray();
                    // With args[0] false only checked rows are collected, by position and by goods
                    // id; with true the goods array stays empty and results stays empty.
                    if (!args[0]) {
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            if (adapter.getList().get(i).checked) {
                                results.put(String.valueOf(i), true);
                                // Goods ids are sent as numbers, so an id that is not a valid long
                                // throws, the request is skipped and null is returned.
                                goodsIds.put(Long.parseLong(adapter.getList().get(i).getGoods_id()));
                            }
                        }
                        // If nothing was checked, the "select none" string is posted and null is
                        // returned without a request, and handleOneKey still runs with that null.
                        if (goodsIds.length() == 0) {
                             MaisidiApplication.getInstance().handler
                                    .obtainMessage(0, R.string.select_none).sendToTarget();

                            return json;
                        }
                    }
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("goodAction", "one_key");
                    jsonobj.put("seller_id", userEntity.getSeller_id());
                    jsonobj.put("goods", goodsIds);
                    // The request carries state 0 and the fragment's parentid; profit fields are
                    // added only after a value was confirmed in the pricing dialog.
                    jsonobj.put("state", 0);
                    jsonobj.put("parentid",parentid);
                    if (!TextUtils.isEmpty(profit_value)) {
                        jsonobj.put("profit_type", profit_type);
                        jsonobj.put("profit_value", profit_value);
                    }
                    String temp = jsonobj.toString();
                    json = new HttpClient().post(temp, ApiConfig.GOODS_SERVLET, ApiConfig.GOODS_URL);
                } else {
                     MaisidiApplication.getInstance().handler
                            .obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return json;
        }

        /**
         * Runs on the UI thread: hides the progress dialog, ends the option text state for this
         * category, then hands the reply to getData.
         */
        protected void handleOneKey(String result) {

            ShopTools.hideProgressDialog();
            getActivity()
                    .sendBroadcast(
                            new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_TRUE" + parentid).putExtra(
                                    "selectable", false));
            getData(result, results);
        };

    }

    /**
     * Requests one page of goods in the background and passes the reply to getData on the UI
     * thread together with the mode it was started with.
     */
    public class GoodsListTask extends AsyncTask {
        private int loadMode;

        @Override
        protected Object doInBackground(Object... args) {

            return requestGoods(args);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleGoods((String) result);
        }

        protected String requestGoods(Object... args) {

            String json = null;
            // The mode is kept in a field because onPostExecute receives only the reply and
            // getData needs the mode to decide between replace and append.
            loadMode = (Integer) args[0];
            try {
                if (NetworkUtils.isNetworkAvailable()) {
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("goodAction", "get_classgoods");
                    jsonobj.put("seller_id", userEntity.getSeller_id());
                    // The page number from loadListData is sent as offset, and rows is the fixed
                    // page size as a string.
                    jsonobj.put("offset", args[1]);
                    jsonobj.put("rows", String.valueOf(pageSize));
                    // The sort sent is read from the "sort" preference, defaulting to 0.
                    int sort = AppPreferences.getInstance().getPreferences().getInt("sort",
                            0);
                    jsonobj.put("sort", sort);
                    jsonobj.put("parentid", args[3]);
                    int[] comids = (int[]) args[2];
                    // A missing class filter is sent as an empty comid array rather than being
                    // left out.
                    if (comids == null) {
                        comids = new int[0];
                    }
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < comids.length; i++) {
                        array.put(comids[i]);
                    }
                    jsonobj.put("comid", array);
                    // Each price filter is added only when non-empty, so a cleared filter drops
                    // out of the request.
                    if (!TextUtils.isEmpty(price_profit)) {
                        jsonobj.put("profits", price_profit);
                    }
                    if (!TextUtils.isEmpty(price_min)) {
                        jsonobj.put("minprice", price_min);
                    }
                    if (!TextUtils.isEmpty(price_max)) {
                        jsonobj.put("maxprice", price_max);
                    }
                    String temp = jsonobj.toString();

                    json = new HttpClient().post(temp, ApiConfig.GOODS_SERVLET, ApiConfig.GOODS_URL);
                } else {
                     MaisidiApplication.getInstance().handler
                            .obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return json;
        }

        protected void handleGoods(String result) {

            try {
                getData(loadMode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sort value last received through the CURRENT_SORT broadcast, starting at 0.
     */
    private int sort = 0;
}
