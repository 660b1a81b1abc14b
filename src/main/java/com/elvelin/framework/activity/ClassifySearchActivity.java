/*
 * Shows a two-pane category browser: a left menu of top-level categories, a right grid of child
 * categories, and a banner pager above the grid that advances by itself. On start,
 * LoadCategoryMenuTask posts a request and parseClassifyMenu fills mList. For the first entry it
 * sets mCategoryId and starts LoadAdvertisementTask and LoadChildCategoriesTask. Tapping a menu
 * row sets mCategoryId and reruns the same two tasks, whose replies reach setAdvertisementImage
 * and parseContentData on the UI thread. Grid taps open SearchResultActivity, and banner taps go
 * through clickOnImageView. autoChangeImageShow and onDestroy share one Timer, which moves the
 * banner every three seconds.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.adapter.ClassifyContentAdapter;
import com.elvelin.framework.adapter.ClassifyMenuAdapter;
import com.elvelin.framework.adapter.LooperIconAdapter;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.ClassifyContentEntity;
import com.elvelin.framework.myshop.entity.ClassifyImageEntiy;
import com.elvelin.framework.myshop.entity.ClassifyImageEntiy.Model;
import com.elvelin.framework.pickshopping.response.CategoryItem;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.pickshopping.ui.SearchResultActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.MyGridView;
import com.google.gson.reflect.TypeToken;
import com.juhuahui.meifanbar.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from the search bar and back button through onClick, and banner taps from
 * LooperIconAdapter through clickOnImageView.
 */
public class ClassifySearchActivity extends SuperActivity implements View.OnClickListener,LooperIconAdapter.ClickOnImageViewItem {

    private LinearLayout mSkipSearch;
    private TextView mCancel;
    private ListView mMenuList;
    /**
     * Created only in parseClassifyMenu, so menu taps can only happen after a successful menu
     * reply.
     */
    private ClassifyMenuAdapter adapter;
    private MyGridView mContentGV;
    /**
     * Top-level categories in server order. parseClassifyMenu appends to this list and does not
     * clear it, and menu row positions index into it.
     */
    private List<CategoryItem> mList;
    /**
     * Replaced as a whole on each successful child-category reply; the grid adapter is built on
     * the same list, so a tapped grid position maps straight into it.
     */
    private List<ClassifyContentEntity> classifyContentEntities;
    private LooperIconAdapter iconAdapter;
    /**
     * Index into mList used to pick the parent category id when a banner opens a goods detail
     * page. A menu tap sets it.
     */
    private int mCurrentPosition=0;//页面下标
    /**
     * At most one timer and task pair is live, because autoChangeImageShow cancels the old pair
     * before it schedules a new one.
     */
    private TimerTask timerTask;
    private Timer timer ;
    private ViewPager mViewPager;
    /**
     * Cleared and refilled on each successful banner reply. The same list is handed to
     * LooperIconAdapter.
     */
    private List<ClassifyImageEntiy> mAdvertisementImageList;
    private ClassifyContentAdapter mContentAdapter;
    /**
     * Page-level spinner, made visible in initView and hidden when either the child-category or
     * banner reply of a load arrives.
     */
    private ContentLoadingProgressBar progressBar;
    /**
     * Content spinner, shown on a menu tap and hidden at the start of parseContentData whatever
     * the reply holds.
     */
    private ContentLoadingProgressBar progress;
    /**
     * Sent as "pid" by both the banner and child-category requests; each task reads it on its
     * background thread when it runs.
     */
    private int mCategoryId ;
    /**
     * Taken from the starting Intent. Every request reads its seller id, and it is forwarded to
     * the search and detail screens.
     */
    private UserEntity userEntity;
    private String producturl;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classify_activity_search_tab);
        initView();
        initData();
        addListener();
    }

    private void initView(){
        mSkipSearch = (LinearLayout) this.findViewById(R.id.ll_classify_search);
        mCancel = (TextView) this.findViewById(R.id.option_icon_back);
        mMenuList = (ListView) this.findViewById(R.id.lv_list_menu);
        mContentGV = (MyGridView) this.findViewById(R.id.classify_content_gv);
        mViewPager = (ViewPager) this.findViewById(R.id.advertisement_vp);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);
        progress =  (ContentLoadingProgressBar) findViewById(R.id.progressbar_content);
        mList = new ArrayList<>(3);
        mAdvertisementImageList = new ArrayList<>(3);

        progressBar.setVisibility(View.VISIBLE);
    }

    private void initData(){
        Intent intent = getIntent();
        // The starting Intent must carry extras. getExtras() returns null otherwise, and these
        // calls would throw.
        userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
        producturl = intent.getExtras().getString("producturl");

        showProgressDialog(R.string.loading);
        // The loading dialog shown above is hidden when the menu reply arrives.
        new LoadCategoryMenuTask().execute();
    }

    private void addListener(){
        mSkipSearch.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        //右侧点击事件
        mContentGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // classifyContentEntities is assigned only by parseContentData, so the grid has
                // rows to tap only after that has run.
                ClassifyContentEntity classifyContentEntity = classifyContentEntities.get(position);

                Intent intent = new Intent(ClassifySearchActivity.this, SearchResultActivity.class);
                intent.putExtra("flage", false);
                intent.putExtra("search", classifyContentEntity.getName());
                intent.putExtra("producturl", producturl);
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("brand_id", classifyContentEntity.getId());
                startActivity(intent);
            }
        });
        //左侧点击时间
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter records the tapped row, and notifyDataSetChanged redraws the list so
                // the highlight moves to it.
                adapter.setCurrentPosition(position);
                adapter.notifyDataSetChanged();

                mCurrentPosition = position;
                CategoryItem item =  mList.get(position);
                // mCategoryId must be set before both tasks start, because their background threads read
                // it as "pid" in the request body.
                mCategoryId = item.getCategoryId();
                // The banner stays hidden until its new reply arrives. setAdvertisementImage shows
                // it again only when that reply contains images.
                progress.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
                // The two requests run independently, and either reply may be handled first.
                new LoadAdvertisementTask().execute();
                new LoadChildCategoriesTask().execute();
            }
        });
        //广告滑动图片事件
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                autoChangeImageShow();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public void clickOnImageView(ClassifyImageEntiy classifyImageEntiy) {
        switch (classifyImageEntiy.getType()){
            case 0 :  //H5链接
                if (classifyImageEntiy.getUrl_address() !=null){
                    String body = classifyImageEntiy.getUrl_address();
                    startActivity(new Intent(ClassifySearchActivity.this,WebViewActivity.class).putExtra("url", body));
                }
                break;
            case 3 :  //商品详情
                Model itemModel = classifyImageEntiy.getModel();
                if (itemModel != null){
                    // mCurrentPosition stays 0 until a menu tap, so banners from the first
                    // automatic load pass the first category's id as the parent id.
                    openGoodsDetail(itemModel,mList.get(mCurrentPosition).getCategoryId());
                }
                break;
        }

    }

    /**
     * Sends the goods (converted by toGlobalEnty), user data, product URL and parent category id
     * to the detail screen. It logs the goods id to both analytics agents under one event name,
     * then finishes this activity, so going back from the detail page skips this screen.
     */
    private void openGoodsDetail(Model goods,int parentId){
        Intent intent = new Intent(this, PickShoppingPutawayDetailActivity.class);
        intent.putExtra("UserEntity", userEntity);//登录信息
        intent.putExtra("producturl", producturl);
        intent.putExtra("MerchandiseEntity", toGlobalEnty(goods));
        intent.putExtra("parentid", parentId);
        MobclickAgent.onEvent(this, "GoodsDetail-" + "PickShopping", goods.getGood_id());
        Map map = new HashMap();
        map.put("good_id", goods.getGood_id());
        TCAgent.onEvent(this, "GoodsDetail-" + "PickShopping", "PickShopping", map);
        startActivity(intent);
        finish();
    }

    /**
     * Copies the banner's Model into the GlobalEnty form the detail screen takes. Number and
     * boolean fields become text through String.valueOf or concatenation: is_gold 1 becomes "1",
     * and onseller true becomes "true". Fields that Model does not carry are set to empty strings
     * instead of being left unset.
     */
    private GlobalEnty toGlobalEnty(Model model){
        GlobalEnty globalEnty = new GlobalEnty();
        globalEnty.setGoods_id(model.getGood_id());
        globalEnty.setCommodity_code(model.getGood_no());
        globalEnty.setPath(model.getImg_url());
        globalEnty.setShopTitle(model.getGood_name());
        globalEnty.setStore(model.getGood_store());
        globalEnty.setMarketPrice(model.getMarket_price());
        globalEnty.setIs_gold(String.valueOf(model.getIs_gold()));
        globalEnty.setSellingPrice(model.getSell_price());
        globalEnty.setProfitMoney("" + model.getAvg_profits());
        globalEnty.setSku_nums(model.getSku_nums());
        globalEnty.setSell_person(model.getSell_num());
        globalEnty.setOnseller(model.isOnseller() + "");
        globalEnty.setBGooods_id(model.getGoods_bid());
        globalEnty.setZis_special_price(model.getZis_special_price() + "");
        globalEnty.setZbegin_date(model.getZbegin_date());
        globalEnty.setZend_date(model.getZend_date());
        globalEnty.setIs_xg(model.getIs_xg() + "");
        globalEnty.setXg_begindate(model.getXg_begindate());
        globalEnty.setXg_enddate(model.getXg_enddate());
        globalEnty.setIs_virtual(model.getIs_virtual());
        globalEnty.setShops_price(model.getShops_price());//店铺价格
        globalEnty.setCash_back(model.getCash_back());//店铺返利
        globalEnty.setIsShowPrice(model.getIs_show_price());
        globalEnty.setGoodsUrl("");
        globalEnty.setMin_sell("");
        globalEnty.setMin_profit("");
        globalEnty.setCopy_good_id("");
        globalEnty.setPrice_type("");
        globalEnty.setXg_num("");
        globalEnty.setSeller_id("");
        globalEnty.setCommend_id("");
        globalEnty.setShareGoodsUrl("");
        return globalEnty;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            //搜索
            case R.id.ll_classify_search:
                sendBroadcast(new Intent("com.juhuahui.meifanbar.SEARCH_ACTIVITY"));
                break;
            //取消
            case R.id.option_icon_back:
                finish();
                break;
        }
    }

    /**
     * Runs on the UI thread from LoadCategoryMenuTask.onPostExecute, after the reply text has been
     * fetched.
     */
    public  void parseClassifyMenu(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Only a response whose "Message" equals the exact expected text is used. Any other
            // response leaves the menu empty, which LoadCategoryMenuTask.onPostExecute reports.
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                String categoryString = jsonObject.getString("Data");
                JSONArray categories = new JSONArray(categoryString);
                if (categoryString != null && categoryString.length() > 0){
                    // Each element needs an int "category_id" and a "name". A missing key throws
                    // JSONException, which ends the loop with only the earlier entries in mList
                    // and no adapter set.
                    for (int i = 0; i < categories.length(); i++) {

                        CategoryItem categoryItem = new CategoryItem();
                        JSONObject jsonObject1 = categories.getJSONObject(i);
                        categoryItem.setCategoryId(jsonObject1.getInt("category_id"));
                        categoryItem.setName(jsonObject1.getString("name"));
                        mList.add(categoryItem);
                    }
                    mList.toString();
                    // The adapter wraps mList itself, not a copy, so later appends to mList would
                    // show in the menu.
                    adapter = new ClassifyMenuAdapter(mList, this);
                    mMenuList.setAdapter(adapter);

                    // On the first load this picks entry 0. For example, a Data array starting
                    // with category_id 12 sets mCategoryId to 12, and both requests then send pid
                    // 12. With an empty array, mList.get(0) throws IndexOutOfBoundsException. That
                    // is caught in onPostExecute, which then reports the empty menu.
                    if (mCurrentPosition==0) {
                        CategoryItem item = mList.get(mCurrentPosition);
                        mCategoryId = item.getCategoryId();
                        new LoadAdvertisementTask().execute();
                        new LoadChildCategoriesTask().execute();
                    }


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a reply whose Message matches, the banner list is rebuilt from Data. The pager then gets
     * a fresh LooperIconAdapter and the timer is restarted, or the pager is hidden if no entries
     * were read. A reply with another Message leaves the pager in whatever state the menu tap left
     * it.
     */
    private void setAdvertisementImage(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                mAdvertisementImageList.clear();
                String advertisementImage = jsonObject.getString("Data");
                if (advertisementImage != null && advertisementImage.length()>0){
                    JSONArray advertisementArray = new JSONArray(advertisementImage);
                    for (int i = 0; i < advertisementArray.length(); i++) {

                        JSONObject object = advertisementArray.getJSONObject(i);
                        ClassifyImageEntiy imageEntiy = new ClassifyImageEntiy();
                        imageEntiy.setId(object.getInt("id"));
                        imageEntiy.setGoods_id(object.getInt("goods_id"));
                        imageEntiy.setUrl_address(object.getString("url_address"));
                        imageEntiy.setImg_url(object.getString("img_url"));
                        imageEntiy.setType(object.getInt("type"));

                        // "model" is read as text and parsed again only when it is non-empty. An
                        // entry without one keeps no Model, so a type 3 tap on it is ignored by
                        // clickOnImageView.
                        String model = object.getString("model");
                        if (model.length() > 0 && !TextUtils.isEmpty(model)){
                            JSONObject jsonObject2 = new JSONObject(model);
                            // Model is an inner class, so it needs an enclosing ClassifyImageEntiy
                            // instance. A separate throwaway one is used for that, not imageEntiy.
                            Model good_goods_model = new ClassifyImageEntiy().new Model();
                            good_goods_model.setGood_id(jsonObject2.getString("good_id"));
                            good_goods_model.setGood_no(jsonObject2.getString("good_no"));
                            good_goods_model.setGood_store(jsonObject2.getString("good_store"));
                            good_goods_model.setSell_num(jsonObject2.getString("sell_num"));
                            good_goods_model.setSell_price(jsonObject2.getString("sell_price"));
                            good_goods_model.setCash_back(jsonObject2.getString("cash_back"));
                            good_goods_model.setMarket_price(jsonObject2.getString("market_price"));
                            good_goods_model.setIs_gold(jsonObject2.getInt("is_gold"));
                            good_goods_model.setAvg_profits(jsonObject2.getInt("avg_profits"));
                            good_goods_model.setSku_nums(jsonObject2.getString("sku_nums"));
                            good_goods_model.setOnseller(jsonObject2.getBoolean("onseller"));
                            good_goods_model.setGoods_bid(jsonObject2.getString("goods_bid"));
                            good_goods_model.setZis_special_price(jsonObject2.getInt("zis_special_price"));
                            good_goods_model.setZbegin_date(jsonObject2.getString("zbegin_date"));
                            good_goods_model.setZend_date(jsonObject2.getString("zend_date"));
                            good_goods_model.setIs_xg(jsonObject2.getInt("is_xg"));
                            good_goods_model.setIs_show_price(jsonObject2.getInt("is_show_price"));
                            good_goods_model.setXg_begindate(jsonObject2.getString("xg_begindate"));
                            good_goods_model.setXg_enddate(jsonObject2.getString("xg_enddate"));
                            good_goods_model.setIs_virtual(jsonObject2.getString("is_virtual"));
                            good_goods_model.setGood_name(jsonObject2.getString("good_name"));
                            good_goods_model.setImg_url(jsonObject2.getString("img_url"));
                            good_goods_model.setShops_price(jsonObject2.getString("shops_price"));
                            imageEntiy.setModel(good_goods_model);
                        }

                        mAdvertisementImageList.add(imageEntiy);
                    }
                }else{
                    ToastUtils.show("没有数据!!!");
                }
                if (mAdvertisementImageList != null && mAdvertisementImageList.size()>0){
                    mViewPager.setVisibility(View.VISIBLE);
                    iconAdapter = new LooperIconAdapter(ClassifySearchActivity.this, mAdvertisementImageList,this);
                    mViewPager.setAdapter(iconAdapter);
                    autoChangeImageShow();
                }else {
                    mViewPager.setVisibility(View.GONE);
                }
            }
        }  catch (JSONException e) {
            // A parse error hides the pager, but any entries added before the error stay in
            // mAdvertisementImageList.
            mViewPager.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Replaces any running timer with a new one that first fires after 3000 ms and then every 3000
     * ms. Each tick runs on the Timer's own thread, so it posts the page change to the UI thread,
     * where ViewPager must be changed.
     */
    private void autoChangeImageShow(){

        // A banner reply that arrives after the screen was left starts no timer, since onDestroy
        // has already cancelled the last one.
        if (isFinishing()){
            return;
        }
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        if(timerTask !=null){
            timerTask.cancel();
            timerTask=null;
        }

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Moves one page forward from the page shown at the moment of the tick.
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }
                });
            }
        };
        timer.schedule(timerTask, 3000,3000);// 执行任务
    }

    /**
     * Hides the content spinner before parsing, so it disappears on success, on a rejected reply
     * and on a parse error alike.
     */
    public void parseContentData(String json){
        progress.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Only a "Code" of "0000" is used. Any other reply leaves the previous grid and its
            // list in place.
            if (jsonObject.has("Code") && jsonObject.getString("Code").equals("0000")) {
                String  classifyContent = jsonObject.getString("Data");
                if (classifyContent!=null && classifyContent.length()>0){
                    // The list and a new adapter built on it are replaced together, so the grid
                    // click handler always indexes the list on screen.
                    classifyContentEntities =  JsonUtils.fromJson(classifyContent, new TypeToken<List<ClassifyContentEntity>>() {}.getType());
                    mContentAdapter = new ClassifyContentAdapter(classifyContentEntities, ClassifySearchActivity.this );
                    mContentGV.setAdapter(mContentAdapter);
                }else{
                    ToastUtils.show("没有数据!!!");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        if(timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
    }

    /**
     * Posts goodAction "get_category_all" with the seller id. If building the body throws, no
     * request is sent and null is passed on to onPostExecute.
     */
    class LoadCategoryMenuTask extends AsyncTask<Void, Integer, String> {
        String result = null;
        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodAction","get_category_all");
                jsonObject.put("seller_id",userEntity.getSeller_id());

                String body = jsonObject.toString();
                result = new HttpClient().post(body, ApiConfig.URL, ApiConfig.APP_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the loading dialog opened in initData before parsing, whether or not the reply
            // is usable.
            hideProgressDialog();
            try {
                parseClassifyMenu(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed, rejected or empty menu starts no category load, so the spinner is hidden
            // and the user told here.
            if (mList.isEmpty()) {
                progressBar.setVisibility(View.INVISIBLE);
                ToastUtils.show("没有数据!!!");
            }
        }
    }

    //请求分类栏目
    class LoadChildCategoriesTask extends AsyncTask<Void, Integer, String> {
        String result = null;
        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodAction","get_category_children_all");
                jsonObject.put("pid", mCategoryId);
                jsonObject.put("seller_id",userEntity.getSeller_id());

                String body = jsonObject.toString();
                result = new HttpClient().post(body, ApiConfig.URL, ApiConfig.APP_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The page spinner is hidden here as well as in the banner task, because either reply
            // may arrive first.
            progressBar.setVisibility(View.INVISIBLE);
            parseContentData(result);
        }
    }

    //广告图片
    public class LoadAdvertisementTask extends AsyncTask<Void, Integer, String> {
        String result = null;
        @Override
        protected String doInBackground(Void... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("goodAction","get_category_advertisement");
                jsonObject.put("pid",mCategoryId);
                jsonObject.put("seller_id",userEntity.getSeller_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String body = jsonObject.toString();
            result = new HttpClient().post(body, ApiConfig.URL, ApiConfig.APP_KEY);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the loading dialog and the page spinner, then rebuilds the banner from the
            // reply.
            hideProgressDialog();
            progressBar.setVisibility(View.INVISIBLE);
            setAdvertisementImage(result);
        }
    }

}
