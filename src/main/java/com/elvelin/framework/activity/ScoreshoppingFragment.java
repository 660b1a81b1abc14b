/*
 * Builds a tabbed category screen whose pages and header talk to each other through broadcasts. An
 * ACTION_GET_SCORE_DATA broadcast starts CategoryLoadTask, which posts a request in the background
 * and hands the reply to getData. getData parses the categories into the static list and only then
 * calls initView, which reads that list to build one pager page per category and register the
 * per-category receiver. Header controls (back, search, select-all, add, cancel, grid toggle, sort
 * bar) send actions suffixed with the current tab's id, and `receiver` turns the pages' replies
 * into header changes. The chosen sort is saved in AppPreferences under "sort" and also broadcast.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.pickshopping.entity.ShoppingClassifyEntity;
import com.elvelin.framework.pickshopping.util.ClassifyListSerializer;
import com.example.android.common.view.SlidingTabLayout;
import com.juhuahui.meifanbar.R;
import com.yngmall.b2bapp.MaisidiApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the category tabs and is driven by broadcasts rather than direct calls.
 * ACTION_GET_SCORE_DATA loads categories, ACTION_GET_MY_SHOP_INFO loads shop pricing, and a
 * tourist login refreshes the user.
 */
public class ScoreshoppingFragment extends SuperFragment {
    /**
     * Root view, inflated once and reused each time onCreateView runs.
     */
    View view;
    ImageView sliding_tabs_imgBtn;
    LinearLayout comprehensive_main_ll, comprehensive_name_ll, price_name_ll, price_profit_ll, price_sales_ll;
    TextView comprehensive_name_tv, price_nameTv, price_profitTv, price_salesTv;
    /**
     * With 0 the next price click picks sort 3; with 1 it picks sort 4. Other sort buttons leave
     * this value as it is.
     */
    int priceToggle = 0;// 价格排序点击切换状态

    private SlidingTabLayout mSlidingTabLayout;
    public TabsAdapter mTabsAdapter;
    /**
     * Static so that the static currentId() can read the pager's current page.
     */
    private static ViewPager mViewPager;
    int n = 0;

    /**
     * Null until the first successful category load. Index i matches pager position i, because
     * initView builds tab i from list.get(i).
     */
    static List<ShoppingClassifyEntity> list;
    /**
     * Id of the last selected page. initView sets it to the first category, then onPageSelected
     * and CURRENT_TAB broadcasts update it. onPageSelected reads it as the page being left.
     */
    static String currentID;
    /**
     * Every change is both stored in AppPreferences under "sort" and broadcast as
     * ACTION_PICKSHOPPING_CURRENT_SORT.
     */
    int sort = 0;// 0-综合 1-销量 3、4-价格 5-利润

    /**
     * Its seller id is sent with both server requests.
     */
    UserEntity userEntity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here. loadReceiver reads it again after TOURIST_LOGIN_ACTION, so later
        // requests carry the new seller id.
        userEntity = UserManager.getUserEntity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.new_pickshopping, null);
            // A new sort bar starts at 综合, and so does the stored sort that the pages read.
            AppPreferences.getInstance().put("sort", sort);
        }
        // A view can have only one parent. When the fragment's view is created again, the cached
        // view may still sit in the old container, and returning it without detaching would make
        // the framework throw IllegalStateException when it adds it.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Tabs are not built here. They appear only after a category load started by the
        // ACTION_GET_SCORE_DATA broadcast reaches initView.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.TOURIST_LOGIN_ACTION);
        filter.addAction("com.juhuahui.meifanbar.ACTION_GET_SCORE_DATA");
        filter.addAction("com.juhuahui.meifanbar.ACTION_GET_MY_SHOP_INFO");
        // Registered on the activity; onDestroy unregisters it.
        getActivity().registerReceiver(loadReceiver, filter);
        return view;
    }

    /**
     * Each action is tested on its own, so one intent runs only the branch whose action it
     * carries.
     */
    private BroadcastReceiver loadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                if (intent.getAction().equals(BroadcastActions.TOURIST_LOGIN_ACTION)) {
                    userEntity = UserManager.getUserEntity();
                }
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_GET_SCORE_DATA")) {
                    // The request runs in the background. Its onPostExecute calls getData on the
                    // main thread, which builds the tabs.
                    new CategoryLoadTask().execute();
                }
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_GET_MY_SHOP_INFO")) {
                    new ShopInfoTask().execute();
                }
            }
        }
    };

    /**
     * Requires `list` to be filled and `view` inflated. For example, three categories give three
     * pages: position 0 is MajorBusinessPickShoppingFragment and positions 1 and 2 are
     * SubPickshoppingFragment, each with its category id under "parentid".
     */
    private void initView(View content) {
        final View v = content;
        // Puts the header into its normal state: back and search icons shown, checkbox and option
        // texts hidden. showAdd later switches it to selection mode.
        v.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
        v.findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
        ((ImageView) v.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.multi_select20150714);
        ((TextView) v.findViewById(R.id.actionbar_title)).setText(R.string.main_info);
        v.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        v.findViewById(R.id.option_text).setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.option_text)).setText("");
        ((ImageView) v.findViewById(R.id.option_icon)).setImageResource(R.drawable.fragment_pickshopping_title_search);
        v.findViewById(R.id.actionbar_check).setVisibility(View.GONE);
        v.findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
        v.findViewById(R.id.option_text).setVisibility(View.GONE);
        v.findViewById(R.id.option_text_left).setVisibility(View.GONE);
        v.findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
        v.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.option_text)).setText("");
        ((TextView) v.findViewById(R.id.option_text_left)).setText("");
        sliding_tabs_imgBtn = (ImageView) v.findViewById(R.id.sliding_tabs_imgBtn);
        sliding_tabs_imgBtn.setVisibility(View.VISIBLE);
        sliding_tabs_imgBtn.setImageResource(R.drawable.iconfont_liebiao);
        comprehensive_main_ll = (LinearLayout) v.findViewById(R.id.new_pickshopping_comprehensive_name_ll);
        comprehensive_name_ll = (LinearLayout) v.findViewById(R.id.pickshopping_rank_item_comprehensive_name_ll);
        price_name_ll = (LinearLayout) v.findViewById(R.id.pickshopping_rank_item_price_name_ll);
        price_profit_ll = (LinearLayout) v.findViewById(R.id.pickshopping_rank_item_profit_name_ll);
        price_sales_ll = (LinearLayout) v.findViewById(R.id.pickshopping_rank_item_sales_name_ll);
        comprehensive_name_tv = (TextView) v.findViewById(R.id.pickshopping_rank_item_comprehensive_name);
        price_nameTv = (TextView) v.findViewById(R.id.pickshopping_rank_item_price_name);
        price_profitTv = (TextView) v.findViewById(R.id.pickshopping_rank_item_profit_name);
        price_salesTv = (TextView) v.findViewById(R.id.pickshopping_rank_item_sales_name);
        mSlidingTabLayout = (SlidingTabLayout) v.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setClipChildren(false);
        mSlidingTabLayout.setClipToPadding(false);
        // Reserves 48dp at the right end of the tab strip, for example 96 px at density 2.0. With
        // clipping off, children can still draw into that padding.
        mSlidingTabLayout.setPadding(0, 0, (int) (48 * NetworkUtils.getDensity()), 0);
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        // A limit equal to the page count keeps every page the pager has created, so swiping away
        // does not destroy a page's fragment.
        mViewPager.setOffscreenPageLimit(list.size());
        // The adapter's constructor attaches itself to the pager.
        mTabsAdapter = new TabsAdapter((AppCompatActivity) getActivity(), mViewPager);
        // An empty first title shows a toast and stops here, so the pager gets no tabs, no
        // per-category receiver and no listeners.
        String title = list.get(0).getName();
        if (TextUtils.isEmpty(title) == true) {
            showToast("数据错误");
            return;
        }
        // 进入加载全部Fragment
        Bundle arg = new Bundle();
        // Seeds currentID so that the first onPageSelected has a page to switch back to list mode.
        currentID = list.get(0).getId();
        arg.putCharSequence("parentid", currentID);
        // Position 0 is added before the loop, and the loop skips i == 0. Every tab is therefore
        // appended in order 0, 1, 2, which keeps titles and tabs aligned in the adapter.
        mTabsAdapter.addTab(title, MajorBusinessPickShoppingFragment.class, arg, 0);
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                title = list.get(i).getName();
                // An empty title at index i keeps tabs 0..i-1 but returns before the receiver,
                // setViewPager and every click listener below are set up.
                if (TextUtils.isEmpty(title) == true) {
                    showToast("数据错误");
                    return;
                }
                // 加载单个分类Fragment
                Bundle arg1 = new Bundle();
                arg1.putCharSequence("parentid", list.get(i).getId());
                mTabsAdapter.addTab(title, SubPickshoppingFragment.class, arg1, i);
            }
        }
        // Registers five actions per category. For an id "12", each action name gets "12"
        // appended; `receiver` compares incoming actions against the same names.
        IntentFilter filter = new IntentFilter();
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i).getId();
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE_MAIN" + id);
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" + id);
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_TRUE" + id);
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE" + id);
            filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_CURRENT_TAB" + id);
        }
        getActivity().registerReceiver(receiver, filter);
        // Runs after all tabs are added, so the tab strip is built from the full adapter.
        mSlidingTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // This runs before currentID changes. The page being left is switched back to list
                // mode, and the shared toggle icon is reset for the new page. The tab bar is then
                // told the new page.
                setGrid(false, currentID);
                currentID = list.get(i).getId();
                // `receiver` listens only for the id-suffixed form of CURRENT_TAB, so this
                // unsuffixed broadcast is only for other receivers.
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_CURRENT_TAB").putExtra("parentid", currentId()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Every tab gets a red indicator and no visible divider.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.RED;
            }

            @Override
            public int getDividerColor(int position) {
                return Color.TRANSPARENT;
            }
        });
        // The back icon does not navigate. It broadcasts SELECTABLE_MAIN for the current tab, and
        // since `receiver` is registered for that action, showAdd(true) switches the header to
        // selection mode.
        v.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE_MAIN" + currentId()).putExtra("selectable", true));
            }
        });
        v.findViewById(R.id.actionbar_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // By the time the click arrives, the checkbox has already toggled, so this is the
                // new state the page should apply.
                boolean selectAll = ((CheckBox) v.findViewById(R.id.actionbar_check)).isChecked();
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_ACTIONBAR_CHECK" + currentId()).putExtra("selectAll", selectAll));
            }
        });
        v.findViewById(R.id.option_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SEARCH_MAIN" + currentId()));
            }
        });
        v.findViewById(R.id.option_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Sends the checkbox state along with the add action so the page knows whether
                // everything is selected.
                boolean selectAll = ((CheckBox) v.findViewById(R.id.actionbar_check)).isChecked();
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT" + currentId()).putExtra("isChecked", selectAll));
            }
        });
        v.findViewById(R.id.option_text_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `receiver` does not listen for OPTION_TEXT_LEFT. The header leaves selection
                // mode only when a page replies with SELECTABLE plus its id and selectable=false.
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_LEFT" + currentId()).putExtra("selectable", false));
            }
        });
        sliding_tabs_imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currid = currentId();
                // A null tag (never toggled) or false turns grid on; true turns it off. Only the
                // current tab is told.
                setGrid(sliding_tabs_imgBtn.getTag() == null || !(boolean) sliding_tabs_imgBtn.getTag(), currid);
            }
        });

        /****************** 下面是事件处理 ********************/
        /***
         * 设置综合点击事件
         */
        comprehensive_name_ll.setOnClickListener(new View.OnClickListener() {
            // 综合 click: highlights its label, resets the price arrow to the neutral price1 icon
            // and selects sort 0.
            @Override
            public void onClick(View clicked) {
                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                ((ImageView) v.findViewById(R.id.pickshopping_rank_item_price_name_img)).setImageResource(R.drawable.price1);
                sort = 0;
                // Stored before the broadcast, so pages created later read the saved value while
                // existing pages react to the broadcast.
                AppPreferences.getInstance().put("sort", sort);
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort", sort));
            }
        });
        price_name_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                // Price alternates between ascending and descending. The first click gives sort 3
                // with the price3 icon and sets the toggle to 1; the second gives sort 4 with
                // price2 and resets it to 0. Because other buttons leave the toggle alone, the
                // sequence price → sales → price yields 3, 1, 4.
                switch (priceToggle) {
                    case 0:
                        priceToggle = 1;
                        ((ImageView) v.findViewById(R.id.pickshopping_rank_item_price_name_img)).setImageResource(R.drawable.price3);
                        sort = 3;
                        AppPreferences.getInstance().put("sort", sort);
                        getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort", sort));
                        break;
                    case 1:
                        priceToggle = 0;
                        ((ImageView) v.findViewById(R.id.pickshopping_rank_item_price_name_img)).setImageResource(R.drawable.price2);
                        sort = 4;
                        AppPreferences.getInstance().put("sort", sort);
                        getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort", sort));
                        break;
                }
            }
        });
        price_profit_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                ((ImageView) v.findViewById(R.id.pickshopping_rank_item_price_name_img)).setImageResource(R.drawable.price1);
                // Profit sort, code 5.
                sort = 5;
                AppPreferences.getInstance().put("sort", sort);
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort", sort));
            }
        });
        price_sales_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                comprehensive_name_tv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_nameTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_profitTv.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                price_salesTv.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                ((ImageView) v.findViewById(R.id.pickshopping_rank_item_price_name_img)).setImageResource(R.drawable.price1);
                // Sales sort, code 1.
                sort = 1;
                AppPreferences.getInstance().put("sort", sort);
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort", sort));
            }
        });
    }

    /**
     * The tag records the current mode for the toggle button to flip. The switch broadcast is
     * suffixed with `id`, so only that one page changes layout.
     */
    private void setGrid(boolean isGrid, String id) {
        sliding_tabs_imgBtn.setTag(isGrid);
        sliding_tabs_imgBtn.setImageResource(isGrid ? R.drawable.iconfont_qiehuan : R.drawable.iconfont_liebiao);
        getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SCORE_SWITCH" + id).putExtra("isGrid", isGrid));
    }

    /**
     * With n categories, an action is compared against 5n names. A duplicated id makes its branch
     * run once per copy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                for (int i = 0; i < list.size(); i++) {
                    String id = list.get(i).getId();
                    if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE_MAIN" + id)) {
                        // SELECTABLE_MAIN and SELECTABLE are handled the same way.
                        showAdd(intent.getBooleanExtra("selectable", false));
                    }
                    if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" + id)) {
                        ((TextView) view.findViewById(R.id.option_text)).setEnabled(false);
                    }
                    if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_TRUE" + id)) {
                        ((TextView) view.findViewById(R.id.option_text)).setEnabled(true);
                    }
                    if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE" + id)) {
                        showAdd(intent.getBooleanExtra("selectable", false));
                    }
                    if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_CURRENT_TAB" + id)) {
                        // Takes the id from the "parentid" extra. While `list` is loaded,
                        // currentId() reads the pager instead of this field.
                        currentID = intent.getStringExtra("parentid");
                    }
                }
            }
        }
    };

    private void showAdd(boolean selectable) {

        // Swaps the header between two sets: normal mode shows the back and search icons;
        // selection mode shows the checkbox, the select-all label, the add text and the cancel
        // text. The labels are cleared when hidden.
        getView().findViewById(R.id.actionbar_back).setVisibility(selectable ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.option_icon).setVisibility(selectable ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.actionbar_check).setVisibility(selectable ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.actionbar_check_text).setVisibility(selectable ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.option_text).setVisibility(selectable ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.option_text_left).setVisibility(!selectable ? View.GONE : View.VISIBLE);
        ((TextView) getView().findViewById(R.id.actionbar_check_text)).setText(selectable ? getString(R.string.selectall) : "");
        ((TextView) getView().findViewById(R.id.option_text)).setText(selectable ? getString(R.string.pickshopping_addshop) : "");
        ((TextView) getView().findViewById(R.id.option_text_left)).setText(selectable ? getString(R.string.cancel) : "");
    }

    /**
     * Once `list` is loaded, the id comes from the pager's current item, so it matches the visible
     * page even before currentID is updated. A null or empty id becomes "0"; for example, with
     * list null and currentID null the result is "0".
     */
    public static String currentId() {
        String tabid;
        if (list == null) {
            tabid = currentID;
        } else {
            tabid = list.get(mViewPager.getCurrentItem()).getId();
        }
        return TextUtils.isEmpty(tabid) ? "0" : tabid;
    }

    /**
     * Holds titles and tab descriptions in two parallel lists. Each page's fragment is created on
     * first request and cached in its TabInfo.
     */
    class TabsAdapter extends FragmentPagerAdapter {
        private final Context mContext;
        private List<String> mTitles = new ArrayList<>();
        private List<TabInfo> mTabs = new ArrayList<>();
        private ViewPager mViewPager;

        final class TabInfo {
            private final Class<?> fragmentClass;
            private final Bundle arguments;
            private Fragment fragment;

            TabInfo(Class<?> _class, Bundle _args) {
                fragmentClass = _class;
                arguments = _args;
            }
        }

        public TabsAdapter(AppCompatActivity activity, ViewPager pager) {
            // Uses the child fragment manager because the pages are nested inside this fragment.
            super(getChildFragmentManager());
            mContext = activity;
            mViewPager = pager;
            mViewPager.setAdapter(this);
        }

        /**
         * The title is always appended at the end while the tab is inserted at `position`. The two
         * lists stay aligned only when positions arrive in order 0, 1, 2, as initView supplies
         * them.
         */
        public void addTab(String title, Class<?> clss, Bundle args, int position) {

            mTitles.add(title);
            TabInfo info = new TabInfo(clss, args);
            mTabs.add(position, info);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            if (info.fragment == null) {
                String name = info.fragmentClass.getName();
                // Fragment.instantiate creates the class through its no-argument constructor and
                // attaches `arguments`, so each page reads its category from "parentid".
                info.fragment = Fragment.instantiate(mContext, name, info.arguments);
            }
            return info.fragment;
        }
    }

    //获取积分商城分类
    private void getData(String rs) {
        // A null reply only shows a toast and leaves `list` as it was. Any parse error is caught
        // and printed, and no tabs are built.
        try {
            if (rs == null) {
                showToast("数据为空");

            } else {
                // Replaced before the message is checked, so a failed or empty reply leaves `list`
                // empty instead of keeping the earlier categories.
                list = new ArrayList<>();
                JSONObject json = new JSONObject(rs);
                if (json.has("Message") && json.getString("Message").equals("成功")) {
                    String jsonArrays = json.getString("Data");
                    // Data may arrive empty, as the text "null" or as an empty array; in that case no
                    // tabs are built.
                    if (jsonArrays.isEmpty() || "".equals(jsonArrays) || "null".equals(jsonArrays) || "[]".equals(jsonArrays)) {
                        // This notice goes through the application's handler instead of showToast.
                        MaisidiApplication.getInstance().handler.obtainMessage(0, "没有数据").sendToTarget();
                        return;
                    }
                    JSONArray jArray = new JSONArray(jsonArrays);
                    for (int i = 0; i < jArray.length(); i++) {
                        // Each element must have "id" and "name". If one is missing, getString
                        // throws, the catch below ends parsing, and initView is not reached.
                        JSONObject JBean = jArray.getJSONObject(i);

                        ShoppingClassifyEntity shopEntity = new ShoppingClassifyEntity();
                        shopEntity.setId(JBean.getString("id"));
                        shopEntity.setName(JBean.getString("name"));
                        list.add(shopEntity);
                    }

                    // A serialized copy of the categories is kept in preferences under "list".
                    String content = ClassifyListSerializer.serialize(list);
                    AppPreferences.getInstance().put("list", content);

                    // Runs only after `list` is filled, because initView reads it.
                    initView(view);
                } else if (json.has("Message") && json.getString("Message").equals("数据错误")) {
                    showToast(json.getString("Message"));
                } else {
                    // Any message other than success is shown as it is, the same way as the 数据错误
                    // case.
                    showToast(json.getString("Message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onDestroy() {
        try {
            // loadReceiver is removed first. `receiver` is registered only when initView finishes,
            // and unregistering it otherwise throws IllegalArgumentException, which the catch
            // absorbs.
            getActivity().unregisterReceiver(loadReceiver);
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    //***************************** 请求分类列表信息 ********************************************//
    public class CategoryLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return requestCategories(params);
        }

        @Override
        protected void onPostExecute(String rs) {
            handleResponse(rs);
        }

        protected String requestCategories(String... params) {
            String rs = null;
            try {
                boolean isWifi = NetworkUtils.isWifiConnected();
                boolean isMobile = NetworkUtils.isMobileConnected();
                // The request is sent only on Wi-Fi or mobile data. Otherwise `rs` stays null, and
                // getData then shows its empty-data toast.
                if (isWifi || isMobile) {
                    // The request body carries the action name, the user's seller id and a fixed
                    // is_choose value.
                    JSONObject json = new JSONObject();
                    json.put("goodAction", "get_category");
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("is_choose", 47);
                    String data = json.toString();
                    HttpClient httpClient = new HttpClient();
                    rs = httpClient.post(data, ApiConfig.URL_CATEGORY, ApiConfig.NAMESPACE_CATEGORY);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                // Any failure, including a missing user entity, returns null.
                e.printStackTrace();
            }
            return rs;
        }

        protected void handleResponse(String rs) {
            try {
                getData(rs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Fetches the seller's shop pricing settings and hands them to the pick pages. */
    class ShopInfoTask extends AsyncTask<String, Void, String> {

        /**
         * Unlike the category task, this one sends without checking connectivity first.
         */
        @Override
        protected String doInBackground(String... params) {
            String rs = null;
            try {
                JSONObject json = new JSONObject();
                json.put("sellerAction", "get_shop_pricing");
                json.put("seller_id", userEntity.getSeller_id());
                rs = new HttpClient().post(json.toString(), ApiConfig.SELLER_ACTION, ApiConfig.SELLER_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rs;
        }

        @Override
        protected void onPostExecute(String rs) {
            try {
                // A null or malformed reply throws here, and the catch drops it, so no success
                // broadcast is sent.
                JSONObject json = new JSONObject(rs);
                if (json.has("Message") && json.getString("Message").equals("成功")) {
                    MyShopEntity entity = JsonUtils.fromJson(json.getString("Data"), MyShopEntity.class);
                    // Pages listening for ACTION_GET_MY_SHOP_INFO_SUCCESS receive the parsed
                    // pricing as the "entity" extra.
                    getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_GET_MY_SHOP_INFO_SUCCESS").putExtra("entity", entity));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
