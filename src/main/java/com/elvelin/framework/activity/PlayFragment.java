/*
 * Shows a remote page in a WebView on a tab and turns links that carry a page_type query parameter
 * into native screens. The page loads the first time the tab becomes visible after each view
 * creation, and pull-to-refresh reloads it. WebViewClient callbacks drive the progress bar and end
 * the refresh. Link handling reads the fragment's userEntity, which a broadcast receiver replaces
 * after a tourist login. For page types 7 to 11, a background task posts the share id to the API
 * and then, on the main thread, parses the reply into a goods screen, a score-goods screen or a
 * web screen.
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
import com.elvelin.framework.bogal.enty.GlobalEnty;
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
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.smtred.activity.GiveSmtRedActivity;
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

public class PlayFragment extends SuperFragment {

    /**
     * Set once from ApiConfig.BASE_URL and loaded by setMenuVisibility. Pull-to-refresh reloads
     * whatever page the WebView currently shows, which need not be this one.
     */
    private String url = ApiConfig.BASE_URL + "/enjoyment.html";
    private PtrClassicFrameLayout mPtrFrame;
    private WebView webView;
    /**
     * True once the page has been requested for the current view, and cleared in onDestroyView.
     */
    private boolean loaded;
    /**
     * Sent as the UserEntity extra to several screens and read for seller_id by the fetch task. It
     * is taken in onCreate and replaced when TOURIST_LOGIN_ACTION arrives.
     */
    private UserEntity userEntity;
    private ContentLoadingProgressBar progressBar;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = UserManager.getUserEntity();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View actionbar = view.findViewById(R.id.actionbar_view);
        actionbar.setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
        view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.actionbar_title);
        title.setText(R.string.main_pm);

        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Pulling down reloads the WebView. The indicator stays until onPageFinished calls
        // refreshComplete, so this handler and the WebViewClient depend on each other.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                webView.reload();
            }

            // Lets a pull start only when the content is at its top, so a scrolled page scrolls
            // instead of refreshing.
            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);
        // Scripts and DOM storage in the loaded page work only with these two settings on.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            // newProgress runs from 0 to 100 and goes straight into the bar; the WebViewClient
            // below shows and hides it.
            @Override public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPtrFrame.refreshComplete();
                progressBar.setVisibility(View.GONE);
            }

            // Returning true stops the WebView from loading the URL, and false lets it load
            // normally. A null or blank URL is consumed. An http(s) URL that has no query, or no
            // page_type, is loaded. Otherwise page_type picks a screen.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
                    String urlTrim = url.trim();
                    if (urlTrim.startsWith("http://") || urlTrim.startsWith("https://")) {
                        int startIndex = url.lastIndexOf("?");
                        if (startIndex > 0) {
                            // Prefixing WEB_HOST turns the bare query into a parseable URI so
                            // getQueryParameter works; the link's own host and path play no part.
                            Uri uri = Uri.parse(ApiConfig.WEB_HOST + url.substring(startIndex));
                            if (uri != null) {
                                String page_type = uri.getQueryParameter("page_type");
                                if (!TextUtils.isEmpty(page_type)) {
                                    // Tourists are sent to WXEntryActivity with isTourist for
                                    // every page_type except 7 to 11, unknown values included. For
                                    // example, a tourist tapping a link with page_type 99 gets
                                    // that screen instead of the link.
                                    if (!page_type.equals("7") && !page_type.equals("8") && !page_type.equals("9") && !page_type.equals("10") && !page_type.equals("11") && LoginChecker.isTourist()) {
                                        startActivity(new Intent(getActivity(), WXEntryActivity.class).putExtra("isTourist", true));
                                        return true;
                                    } else {
                                        if (page_type.equals("1")) {
                                            startActivity(new Intent(getActivity(), MyShopActivity.class));
                                        } else if (page_type.equals("2")) {
                                            // The Bountyid, Bountytype_id and Bountytask_name
                                            // extras are fixed constants for this entry, as they
                                            // are for page_type 5.
                                            startActivity(new Intent(getActivity(), MyShakeActivity.class)
                                                    .putExtra("UserEntity", userEntity)
                                                    .putExtra("Bountyid", "5")
                                                    .putExtra("Bountytype_id", "5")
                                                    .putExtra("Bountytask_name", "摇一摇"));
                                        } else if (page_type.equals("3")) {
                                            startActivity(new Intent(getActivity(), MyPrivateMoneryActivity.class)
                                                    .putExtra("UserEntity", userEntity));
                                        } else if (page_type.equals("4")) {
                                            startActivity(new Intent(getActivity(), LotteryDrawActivity.class)
                                                    .putExtra("UserEntity", userEntity));
                                        } else if (page_type.equals("5")) {
                                            startActivity(new Intent(getActivity(), BountyNoviceTaskActivity.class)
                                                    .putExtra("UserEntity", userEntity)
                                                    .putExtra("Bountyid", "2")
                                                    .putExtra("Bountytype_id", "2")
                                                    .putExtra("Bountytask_name", "新手任务"));
                                        } else if (page_type.equals("6")) {
                                            startActivity(new Intent(getActivity(), ScoreShoppingActivity.class));
                                        } else if (page_type.equals("7") || page_type.equals("8") || page_type.equals("9") || page_type.equals("10") || page_type.equals("11")) {
                                            String id = uri.getQueryParameter("share_id");
                                            if (!TextUtils.isEmpty(id)) {
                                                // handleResponse hides this dialog when the task
                                                // finishes.
                                                showProgressDialog(R.string.loading);
                                                new PlayEarnInfoTask().execute(id);
                                            }
                                        } else if (page_type.equals("12")) {
                                            startActivity(new Intent(getActivity(), TaskActivity.class));
                                        } else if (page_type.equals("13")) {
                                            startActivity(new Intent(getActivity(), ShareTaskActivity.class));
                                        } else if (page_type.equals("14")) {
                                            startActivity(new Intent(getActivity(), ToMakeMoneyActivity.class).putExtra("UserEntity", userEntity));
                                        } else if (page_type.equals("15")) {
                                            startActivity(new Intent(getActivity(), BountyTaskActivity.class));
                                        } else if (page_type.equals("16")) {
                                            startActivity(new Intent(getActivity(), GiveSmtRedActivity.class));
                                        } else {
                                            // 未知的 page_type 按普通链接加载
                                            return false;
                                        }
                                        return true;
                                    }
                                }
                            }
                        }

                    }
                    return false;
                }
                // Reached only for a null or blank URL, which is consumed without loading.
                return true;
            }
        });

        // Registered on each view creation and unregistered in onDestroyView, so the two calls
        // stay paired when the view is recreated.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.TOURIST_LOGIN_ACTION);
        getActivity().registerReceiver(receiver, filter);
        // The pager may have shown this tab before its view existed.
        setMenuVisibility(isMenuVisible());
    }

    /**
     * Used as the signal that the tab became visible. The page loads on the first visible call
     * after each view creation, and later refreshes go through pull-to-refresh.
     */
    @Override public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The null check ignores calls made before onViewCreated or after onDestroyView. Setting
        // loaded before loadUrl keeps repeated visible calls from reloading.
        if (menuVisible && !loaded && webView != null) {
            loaded = true;
            webView.loadUrl(url);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // Only TOURIST_LOGIN_ACTION is registered, and links tapped after it arrives use the
            // new entity.
            if (intent != null) {
                if (intent.getAction().equals(BroadcastActions.TOURIST_LOGIN_ACTION)) {
                    userEntity = UserManager.getUserEntity();
                }
            }
        }
    };

    @Override public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        // A recreated view has a new WebView that loads the page again.
        loaded = false;
        // Cleared so that setMenuVisibility ignores visibility changes until a new view assigns
        // it.
        webView = null;
        super.onDestroyView();
    }

    /**
     * Runs the fetch off the main thread and hands the reply string to onResponse on the main
     * thread. Each tapped share link starts one task, with the share id as its only parameter.
     */
    private class PlayEarnInfoTask extends AsyncTask<String, Void, String> {

        @Override protected String doInBackground(String... params) {
            return fetchPlayEarnInfo(params);
        }

        @Override protected void onPostExecute(String s) {
            onResponse(s);
        }

        /**
         * Builds a body with ActivityAction get_play_earn_info, the user's seller_id and the share
         * id as pid, then posts it to ApiConfig.API_URL. A JSONException leaves result null, which
         * handleResponse treats like an empty reply.
         */
        protected String fetchPlayEarnInfo(String... params) {
            String result = null;
            try {
                JSONObject json = new JSONObject();
                json.put("ActivityAction", "get_play_earn_info");
                json.put("seller_id", userEntity.getSeller_id());
                json.put("pid", params[0]);
                result = new HttpClient().post(json.toString(), ApiConfig.API_URL, ApiConfig.WEB_HOST);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Catches everything handleResponse throws, so a malformed reply ends in a toast rather
         * than an exception leaving onPostExecute.
         */
        protected void onResponse(String s) {
            super.onPostExecute(s);
            try {
                handleResponse(s);
            } catch (Exception e) {
                // Any parse failure, such as a missing key read with getString or getJSONObject,
                // ends here. The user gets no navigation, only the data-error message.
                e.printStackTrace();
                showToast(R.string.dataerr);
            }
        }

        private void handleResponse(String response) throws JSONException {
            // Runs first, so the loading dialog closes even when the reply is empty or the parsing
            // below throws.
            hideProgressDialog();
            if (!TextUtils.isEmpty(response)) {
                JSONObject data = new JSONObject(response);
                if (data != null) {
                    // Success means Code equals 0000 after trimming. A failed reply shows its
                    // Message, and a reply with neither key gives no feedback.
                    if (data.has("Code") && !TextUtils.isEmpty(data.getString("Code")) && data.getString("Code").trim().equals("0000")) {
                        //7：普通商品，8：积分商品，9、11：网页，10：带分享的网页
                        if (data.getJSONObject("Data").getInt("type") == 7) {
                            JSONObject tmpdata = data.getJSONObject("Data").getJSONObject("model");
                            GlobalEnty enty = new GlobalEnty();
                            // seller_id comes from the current user, not from the reply.
                            enty.setSeller_id(userEntity.getSeller_id());
                            enty.setGoods_id(tmpdata.getString("good_id"));
                            enty.setCommodity_code(tmpdata.getString("good_no"));
                            enty.setPath(tmpdata.getString("img_url"));
                            enty.setProfitMoney(tmpdata.getString("avg_profits"));
                            enty.setMarketPrice(tmpdata.getString("market_price"));
                            enty.setIs_gold(tmpdata.getString("is_gold"));
                            // The dt_seller_type preference picks the selling price. "1" uses
                            // shops_price; any other value, including the default "0", uses
                            // sell_price. shops_price is also stored on its own either way.
                            String dt_seller_type = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
                            if (dt_seller_type.equals("1")) {
                                enty.setSellingPrice(tmpdata.getString("shops_price"));
                            } else {
                                enty.setSellingPrice(tmpdata.getString("sell_price"));
                            }
                            enty.setShops_price(tmpdata.getString("shops_price"));
                            // cash_back, is_xg and is_virtual are optional. Every other field here
                            // is read with getString, so a missing one throws and stops the whole
                            // navigation.
                            if (tmpdata.has("cash_back")) {
                                enty.setCash_back(tmpdata.getString("cash_back"));
                            }
                            enty.setShopTitle(tmpdata.getString("good_name"));
                            enty.setStore(tmpdata.getString("good_store"));
                            enty.setSku_nums(tmpdata.getString("sku_nums"));
                            enty.setSell_person(tmpdata.getString("sell_num"));
                            enty.setOnseller(tmpdata.getString("onseller"));
                            enty.setBGooods_id(tmpdata.getString("goods_bid"));

                            enty.setZis_special_price(tmpdata.getString("zis_special_price"));
                            // The special-price dates are read only when zis_special_price is 1 or
                            // 2; other values leave them unset.
                            if (enty.getZis_special_price().equals("1") || enty.getZis_special_price().equals("2")) {
                                enty.setZbegin_date(tmpdata.getString("zbegin_date"));
                                enty.setZend_date(tmpdata.getString("zend_date"));
                            }
                            // A missing is_xg is stored as "0". The xg dates are read only when
                            // is_xg is "1".
                            if (tmpdata.has("is_xg")) {
                                String is_xg = tmpdata.getString("is_xg");
                                enty.setIs_xg(is_xg);
                                if (is_xg.equals("1")) {
                                    enty.setXg_begindate(tmpdata.getString("xg_begindate"));
                                    enty.setXg_enddate(tmpdata.getString("xg_enddate"));
                                }
                            } else {
                                enty.setIs_xg("0");
                            }
                            enty.setIs_virtual(tmpdata.has("is_virtual") ? tmpdata.getString("is_virtual") : "");
                            String produbasecturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                            // Without a stored produbasecturl the entity is built, but no screen
                            // opens and nothing is shown.
                            if (!TextUtils.isEmpty(produbasecturl)) {
                                Intent intent = new Intent(getActivity(), PickShoppingPutawayDetailActivity.class);
                                intent.putExtra("UserEntity", userEntity);
                                intent.putExtra("producturl", produbasecturl);
                                intent.putExtra("MerchandiseEntity", enty);
                                startActivity(intent);
                            }

                        } else if (data.getJSONObject("Data").getInt("type") == 8) {
                            // Unlike type 7, the whole model is mapped by JsonUtils into
                            // ScoreShopGoodsEntry. The same produbasecturl check below decides
                            // whether anything opens.
                            ScoreShopGoodsEntry scoreGoods = JsonUtils.fromJson(data.getJSONObject("Data").getJSONObject("model").toString(), ScoreShopGoodsEntry.class);
                            String produbasecturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                            if (!TextUtils.isEmpty(produbasecturl)) {
                                Intent intent = new Intent(getActivity(), ScoreShoppingPutawayDetailActivity.class);
                                intent.putExtra("UserEntity", userEntity);
                                intent.putExtra("producturl", produbasecturl);
                                intent.putExtra("ScoreShopGoodsEntry", scoreGoods);
                                startActivity(intent);
                            }
                        } else if (data.getJSONObject("Data").getInt("type") == 9 || data.getJSONObject("Data").getInt("type") == 11) {
                            // url_address opens in WebViewActivity, so this fragment's page_type
                            // handling does not apply to it.
                            startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", data.getJSONObject("Data").getString("url_address")));
                        } else if (data.getJSONObject("Data").getInt("type") == 10) {
                            // Type 10 opens the same url_address with a ShareInfo built from
                            // title, img_url, share_url and note. Each of these keys is required.
                            ShareInfo shareInfo = new ShareInfo();
                            shareInfo.title = data.getJSONObject("Data").getString("title");
                            shareInfo.imgUrl = data.getJSONObject("Data").getString("img_url");
                            shareInfo.shareUrl = data.getJSONObject("Data").getString("share_url");
                            shareInfo.content = data.getJSONObject("Data").getString("note");
                            startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", data.getJSONObject("Data").getString("url_address")).putExtra("shareInfo", shareInfo));
                        }

                    } else if (data.has("Message") && !TextUtils.isEmpty(data.getString("Message"))) {
                        showToast(data.getString("Message"));
                    }
                }

            }
        }
    }
}
