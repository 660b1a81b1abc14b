/*
 * Shows a web page of brand listings in a tab, with pull-to-refresh, and turns links tapped in
 * that page into native screens. The page loads lazily, the first time the tab becomes visible,
 * and only once per view. Tapped http(s) links are intercepted, and the page_type in their query
 * picks a screen to start. For some types, a background task first posts a request to
 * ApiConfig.API_URL and picks the screen from the reply's Data. Tourists are sent to the login
 * screen for most page types, and a tourist-login broadcast refreshes the cached user that the
 * requests and intents carry.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.LoginChecker;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bogal.activity.GlobalActivity;
import com.elvelin.framework.bogal.activity.GlobalSearchActivity;
import com.elvelin.framework.bounty.activity.BountyNoviceTaskActivity;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.bountytask.activity.BountyTaskActivity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.privatemonery.activity.MyPrivateMoneryActivity;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingActivity;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;
import com.elvelin.framework.square.activity.TeaActivity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.juhuahui.meifanbar.R;
import com.yngmall.b2bapp.wxapi.WXEntryActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the click listener for the search option in the action bar. The WebView is set in
 * onViewCreated and cleared in onDestroyView, so its null state tells whether a view currently
 * exists.
 */
public class SquareFragment extends SuperFragment implements View.OnClickListener {

    /**
     * Set in onViewCreated and nulled in onDestroyView; setMenuVisibility checks it for null
     * before loading.
     */
    private WebView webView;
    private ContentLoadingProgressBar progressBar;
    /**
     * Page shown in the tab, built once from ApiConfig.WEB_BASE_URL and never reassigned.
     */
    private String url = ApiConfig.WEB_BASE_URL + "/brand_gathering.html";
    /**
     * True once url has been loaded into the current WebView. setMenuVisibility sets it and
     * onDestroyView clears it, so each view loads the page exactly once and tab switches don't
     * reload it.
     */
    private boolean loaded;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Cached user, read in onCreate and reread when TOURIST_LOGIN_ACTION arrives. Its seller id
     * goes into both requests, and it is passed as the UserEntity extra to several screens.
     */
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view exists, so link handling and the tasks have a user from the first
        // tap.
        userEntity = UserManager.getUserEntity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold the action bar views, the pull-to-refresh frame, the WebView and
        // the progress bar that onViewCreated looks up by id.
        return inflater.inflate(R.layout.fragment_play, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reuses the shared action bar: the back button is hidden because this is a tab, and the
        // option text becomes a search entry handled in onClick.
        view.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
        view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.square_title);
        view.findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.option_text)).setText(R.string.order_manage_search);
        view.findViewById(R.id.option_text).setOnClickListener(this);

        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        // Lets the refresh header show the last update time tracked against this fragment.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A pull reloads the WebView. The header stays open until onPageFinished calls
        // refreshComplete, so it closes only when a load finishes.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                webView.reload();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the WebView content is scrolled to its top, so scrolling
                // up inside the page is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);

        // Both settings are applied before setMenuVisibility triggers the first load.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and drives the bar directly; the WebViewClient
                // below shows and hides the bar.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends both the refresh header and the load indicator, for first loads and pull
                // refreshes alike.
                mPtrFrame.refreshComplete();
                progressBar.setVisibility(View.GONE);
            }

            // Returning true stops the WebView from loading the link; returning false lets it load
            // the link itself. Non-http(s) links, and http(s) links with no query or no matching
            // page_type, return false. Every handled page_type returns true after starting its
            // screen or task.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
                    if (url.trim().startsWith("http://") || url.trim().startsWith("https://")) {
                        // Only the query is kept. It is appended to ApiConfig.BASE_URL so Uri can
                        // parse it whatever host the link had. For a link ending in ?page_type=2,
                        // the substring is "?page_type=2" and getQueryParameter returns "2". A "?"
                        // at index 0, or none at all (-1), skips handling and the link loads. Only
                        // text after the last "?" counts.
                        int start = url.lastIndexOf("?");
                        if (start > 0) {
                            String param_urls = url.substring(start);
                            Uri uri = Uri.parse(ApiConfig.BASE_URL + param_urls);
                            if (uri != null) {
                                String pagetype = uri.getQueryParameter("page_type");
                                if (!TextUtils.isEmpty(pagetype)) {
                                    //1.去我的微店主页 2.去我的悬赏任务3.去我的私有广告4.抽奖5.新手任务 6.积分商城,积分中心 7.商品分享,
                                    if (!pagetype.equals("7") && !pagetype.equals("8") && !pagetype.equals("9") && !pagetype.equals("10") && !pagetype.equals("11")) {//受单独机制限制。
                                        // Types 7 to 11 skip this tourist check. Every other
                                        // value, including 19 and values matched by no branch
                                        // below, sends a tourist to WXEntryActivity with isTourist
                                        // set and consumes the link.
                                        if (LoginChecker.isTourist()) {
                                            startActivity(new Intent(getActivity(), WXEntryActivity.class).putExtra("isTourist", true));
                                            return true;
                                        }
                                    }
                                    // Matching is by exact string, so a value such as "01" matches
                                    // no branch and, for a logged-in user, falls through to return
                                    // false.
                                    if (pagetype.equals("1"))//去我的微店主页
                                    {
                                        Intent intent = new Intent(getActivity(), MyShopActivity.class);
                                        startActivity(intent);
                                        return true;
                                    } else if (pagetype.equals("2"))//去我的悬赏任务
                                    {
                                        Intent intent = new Intent(getActivity(), BountyTaskActivity.class);
                                        startActivity(intent);
                                        return true;
                                    } else if (pagetype.equals("3"))//去我的私有广告
                                    {
                                        Intent intent = new Intent(getActivity(), MyPrivateMoneryActivity.class).putExtra("UserEntity", userEntity);
                                        startActivity(intent);
                                        return true;
                                    } else if (pagetype.equals("4"))//抽奖
                                    {
                                        Intent intent = new Intent(getActivity(), LotteryDrawActivity.class).putExtra("UserEntity", userEntity);
                                        startActivity(intent);
                                        return true;
                                    } else if (pagetype.equals("5"))//新手任务
                                    {
                                        // The novice task screen gets fixed id, type id and name
                                        // extras rather than values taken from the link.
                                        Intent intent = new Intent(getActivity(), BountyNoviceTaskActivity.class).putExtra("UserEntity", userEntity)
                                                .putExtra("Bountyid", "2").putExtra("Bountytype_id", "2").putExtra("Bountytask_name", "新手任务");
                                        startActivity(intent);
                                        return true;
                                    } else if (pagetype.equals("6"))//积分商城,积分中心
                                    {
                                        Intent intent = new Intent(getActivity(), ScoreShoppingActivity.class);
                                        startActivity(intent);
                                        return true;
                                    } else if (pagetype.equals("7") || pagetype.equals("8") || pagetype.equals("9") || pagetype.equals("10") || pagetype.equals("11") || pagetype.equals("19")) //商品分享
                                    {
                                        // share_id becomes the pid of the get_play_earn_info
                                        // request. Without it the link is still consumed, but
                                        // nothing opens and no dialog is shown.
                                        String playproductid = uri.getQueryParameter("share_id");
                                        if (!TextUtils.isEmpty(playproductid)) {
                                            showProgressDialog(R.string.loading);
                                            // The request runs off the main thread, and the reply
                                            // is handled back on it in onPostExecute, where the
                                            // loading dialog is hidden.
                                            new PlayEarnInfoTask().execute(playproductid);
                                        }
                                        return true;
                                    } else if (pagetype.equals("12"))
                                    {
                                        startActivity(new Intent(getActivity(), TaskActivity.class));
                                        return true;
                                    } else if (pagetype.equals("13")) // 分享任务
                                    {
                                        startActivity(new Intent(getActivity(), ShareTaskActivity.class));
                                        return true;
                                    } else if (pagetype.equals("14"))
                                    {
                                        startActivity(new Intent(getActivity(), ToMakeMoneyActivity.class).putExtra("UserEntity", userEntity));
                                        return true;
                                    } else if (pagetype.equals("15")) // 悬赏任务
                                    {
                                        startActivity(new Intent(getActivity(), BountyTaskActivity.class));
                                        return true;
                                    } else if (pagetype.equals("16"))
                                    {
                                        startActivity(new Intent(getActivity(), GlobalActivity.class));
                                        return true;
                                    } else if (pagetype.equals("17"))
                                    {
                                        // Types 17 and 18 send the page_type value itself as pid
                                        // to the get_play_earn_info_type request. That request
                                        // answers with the title and goods id for TeaActivity.
                                        if (!TextUtils.isEmpty(pagetype)) {
                                            showProgressDialog(R.string.loading);
                                            new PlayEarnTypeTask().execute(pagetype);
                                        }
                                        return true;
                                    } else if (pagetype.equals("18"))
                                    {
                                        if (!TextUtils.isEmpty(pagetype)) {
                                            showProgressDialog(R.string.loading);
                                            new PlayEarnTypeTask().execute(pagetype);
                                        }
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    return false;
                }
                // 空链接不加载
                return true;
            }
        });
        // Registered against the host activity and paired with unregisterReceiver in
        // onDestroyView, so the receiver lives as long as this view.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.TOURIST_LOGIN_ACTION);
        getActivity().registerReceiver(receiver, filter);
        // The pager may have shown this tab before its view existed.
        setMenuVisibility(isMenuVisible());
    }

    /**
     * The pager calls this as the tab gains or loses visibility. The first call made while the tab
     * is visible and a WebView exists loads the page; loaded keeps later calls from reloading it.
     * Before onViewCreated, webView is null, so the call does nothing until the call at the end of
     * onViewCreated.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible && !loaded && webView != null) {
            loaded = true;
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the action bar's option text is wired to this listener, so it is the only id
        // handled.
        switch (v.getId()) {
            case R.id.option_text:
                startActivity(new Intent(getActivity(), GlobalSearchActivity.class));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registration in onViewCreated; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
        // A recreated view has a new WebView that loads the page again.
        loaded = false;
        // With webView null, setMenuVisibility skips loading until a new view sets it again.
        webView = null;
        super.onDestroyView();
    }

    /**
     * Refreshes the cached user after a tourist logs in, so later taps and requests use the new
     * seller id. TabTransitionActivity sends this broadcast once the seller info arrives.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && intent.getAction().equals(BroadcastActions.TOURIST_LOGIN_ACTION)) {
                userEntity = UserManager.getUserEntity();
            }
        }
    };

    /**
     * Fetches what a shared link points to, with pid set to share_id, and opens a screen chosen by
     * Data.type: 7 opens a goods detail built field by field, 8 a points-shop goods detail, 9 and
     * 11 a plain web page, 10 a web page with share info, and 19 the tea screen.
     */
    private class PlayEarnInfoTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return requestPlayEarnInfo(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * Builds the JSON body from the action name, the cached seller id and params[0] as pid,
         * then posts it. A JSONException while building leaves the response null, which
         * processResponse treats like an empty reply.
         */
        protected String requestPlayEarnInfo(String... params) {
            String response = null;
            JSONObject taskParam = new JSONObject();
            try {
                taskParam.put("ActivityAction", "get_play_earn_info");
                taskParam.put("seller_id", userEntity.getSeller_id());
                taskParam.put("pid", params[0]);
                response = new HttpClient().post(taskParam.toString(), ApiConfig.API_URL, ApiConfig.BASE_URL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Catches anything processResponse throws, including JSONExceptions from missing keys, and
         * shows the generic data error toast instead.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            try {
                processResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.dataerr);
            }
        }

        private void processResponse(String result) throws JSONException {
            // Hidden before any parsing, so the dialog from shouldOverrideUrlLoading closes
            // whatever the reply holds. An empty reply closes it and shows nothing more.
            hideProgressDialog();
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                if (null != jsonObject) {
                    // Only a Code of "0000", after trimming, opens a screen. Any other code shows
                    // Message when it is present and non-empty; a reply with neither does nothing.
                    if (jsonObject.has("Code") && !TextUtils.isEmpty(jsonObject.getString("Code")) && jsonObject.getString("Code").trim().equals("0000")) {
                        // Data.type is read again on each branch; a type matched by no branch
                        // opens nothing.
                        if (jsonObject.getJSONObject("Data").getInt("type") == 7) //商品,用GlobalEnty
                        {
                            JSONObject good_info_object = jsonObject.getJSONObject("Data").getJSONObject("model");
                            com.elvelin.framework.bogal.enty.GlobalEnty glenty = new com.elvelin.framework.bogal.enty.GlobalEnty();
                            glenty.setSeller_id(userEntity.getSeller_id());
                            glenty.setGoods_id(good_info_object.getString("good_id"));
                            glenty.setCommodity_code(good_info_object.getString("good_no"));
                            glenty.setPath(good_info_object.getString("img_url"));
                            glenty.setProfitMoney(good_info_object.getString("avg_profits"));
                            glenty.setMarketPrice(good_info_object.getString("market_price"));
                            glenty.setIs_gold(good_info_object.getString("is_gold"));
                            // The selling price depends on the stored dt_seller_type. "1" takes
                            // shops_price; anything else, including the default "0", takes
                            // sell_price.
                            if (AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0").equals("1")) {
                                glenty.setSellingPrice(good_info_object.getString("shops_price"));
                            } else {
                                glenty.setSellingPrice(good_info_object.getString("sell_price"));
                            }
                            glenty.setShops_price(good_info_object.getString("shops_price"));
                            if (good_info_object.has("cash_back")) {
                                glenty.setCash_back(good_info_object.getString("cash_back"));
                            }
                            glenty.setShopTitle(good_info_object.getString("good_name"));
                            glenty.setStore(good_info_object.getString("good_store"));
                            glenty.setSku_nums(good_info_object.getString("sku_nums"));
                            glenty.setSell_person(good_info_object.getString("sell_num"));
                            glenty.setOnseller(good_info_object.getString("onseller"));
                            glenty.setBGooods_id(good_info_object.getString("goods_bid"));
                            glenty.setZis_special_price(good_info_object.getString("zis_special_price"));
                            // zbegin_date and zend_date are read only when zis_special_price is
                            // "1" or "2", and otherwise stay unset. zis_special_price itself is
                            // required, so a model without it throws.
                            if (glenty.getZis_special_price().equals("1") || glenty.getZis_special_price().equals("2")) {
                                glenty.setZbegin_date((good_info_object.getString("zbegin_date")));
                                glenty.setZend_date((good_info_object.getString("zend_date")));
                            }
                            // is_xg is optional and defaults to "0"; xg_begindate and xg_enddate
                            // are required only when it is "1".
                            if (good_info_object.has("is_xg")) {
                                String is_xg = good_info_object.getString("is_xg");
                                glenty.setIs_xg(is_xg);
                                if (is_xg.equals("1")) {
                                    glenty.setXg_begindate(good_info_object.getString("xg_begindate"));
                                    glenty.setXg_enddate(good_info_object.getString("xg_enddate"));
                                }
                            } else {
                                glenty.setIs_xg("0");
                            }
                            // is_virtual falls back to an empty string when the key is absent.
                            glenty.setIs_virtual(good_info_object.has("is_virtual") ? good_info_object.getString("is_virtual") : "");
                            // The detail screen opens only when the stored produbasecturl is
                            // non-empty. Otherwise the tap ends silently, with the dialog already
                            // hidden.
                            String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                            if (!TextUtils.isEmpty(producturl)) {
                                Intent intent = new Intent(getActivity(), PickShoppingPutawayDetailActivity.class);
                                intent.putExtra("UserEntity", userEntity);
                                intent.putExtra("producturl", producturl);
                                intent.putExtra("MerchandiseEntity", glenty);
                                startActivity(intent);
                            }
                        } else if (jsonObject.getJSONObject("Data").getInt("type") == 8) //积分商城商品
                        {
                            // The model is mapped whole by JsonUtils rather than field by field as
                            // for type 7; the same produbasecturl condition decides whether
                            // anything opens.
                            ScoreShopGoodsEntry shopgoodentity = JsonUtils.fromJson(jsonObject.getJSONObject("Data").getJSONObject("model").toString(), ScoreShopGoodsEntry.class);
                            String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                            if (!TextUtils.isEmpty(producturl)) {
                                Intent detailintent = new Intent(getActivity(), ScoreShoppingPutawayDetailActivity.class);
                                detailintent.putExtra("UserEntity", userEntity);
                                detailintent.putExtra("producturl", producturl);
                                detailintent.putExtra("ScoreShopGoodsEntry", shopgoodentity);
                                startActivity(detailintent);
                            }

                        } else if (jsonObject.getJSONObject("Data").getInt("type") == 9) //单独的url
                        {
                            startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", jsonObject.getJSONObject("Data").getString("url_address")));
                        } else if (jsonObject.getJSONObject("Data").getInt("type") == 10) //可分享的url
                        {
                            // title, img_url, share_url and note are all required. A missing one
                            // throws, and the data error toast is shown instead of the page.
                            ShareInfo shareInfo = new ShareInfo();
                            shareInfo.title = jsonObject.getJSONObject("Data").getString("title");
                            shareInfo.imgUrl = jsonObject.getJSONObject("Data").getString("img_url");
                            shareInfo.shareUrl = jsonObject.getJSONObject("Data").getString("share_url");
                            shareInfo.content = jsonObject.getJSONObject("Data").getString("note");
                            startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", jsonObject.getJSONObject("Data").getString("url_address")).putExtra("shareInfo", shareInfo));
                        } else if (jsonObject.getJSONObject("Data").getInt("type") == 11) //单独的url
                        {
                            startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", jsonObject.getJSONObject("Data").getString("url_address")));
                        } else if (jsonObject.getJSONObject("Data").getInt("type") == 19) // 茶叶商城
                        {
                            // Takes the same title and goods_id extras that PlayEarnTypeTask
                            // passes to TeaActivity.
                            startActivity(new Intent(getActivity(), TeaActivity.class)
                                    .putExtra("title", jsonObject.getJSONObject("Data").getString("title"))
                                    .putExtra("goods_id", jsonObject.getJSONObject("Data").getString("goods_id")));
                        }
                    } else if (jsonObject.has("Message") && !TextUtils.isEmpty(jsonObject.getString("Message"))) {
                        showToast(jsonObject.getString("Message"));
                    }
                }
            }
        }
    }

    /**
     * Same request and error handling as PlayEarnInfoTask, but the action is
     * get_play_earn_info_type and every accepted reply opens TeaActivity.
     */
    private class PlayEarnTypeTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return requestPlayEarnInfo(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String requestPlayEarnInfo(String... params) {
            String response = null;
            JSONObject taskParam = new JSONObject();
            try {
                taskParam.put("ActivityAction", "get_play_earn_info_type");
                taskParam.put("seller_id", userEntity.getSeller_id());
                taskParam.put("pid", params[0]);
                response = new HttpClient().post(taskParam.toString(), ApiConfig.API_URL, ApiConfig.BASE_URL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            try {
                processResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.dataerr);
            }
        }

        private void processResponse(String result) throws JSONException {
            // Hidden first, as in PlayEarnInfoTask, so the dialog shown for page types 17 and 18
            // always closes.
            hideProgressDialog();
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                if (null != jsonObject) {
                    if (jsonObject.has("Code") && !TextUtils.isEmpty(jsonObject.getString("Code")) && jsonObject.getString("Code").trim().equals("0000")) {
                        // Data is read as a string and parsed again, which accepts it either as a
                        // nested object or as a JSON-encoded string. title and goods_id are both
                        // required.
                        JSONObject object = new JSONObject(jsonObject.getString("Data"));
                        startActivity(new Intent(getActivity(), TeaActivity.class)
                                .putExtra("title", object.getString("title"))
                                .putExtra("goods_id", object.getString("goods_id")));
                    } else if (jsonObject.has("Message") && !TextUtils.isEmpty(jsonObject.getString("Message"))) {
                        showToast(jsonObject.getString("Message"));
                    }
                }
            }
        }
    }
}
