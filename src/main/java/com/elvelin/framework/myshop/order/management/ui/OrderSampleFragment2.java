/*
 * Shows one seller's orders as a paged list with pull-to-refresh, a load-more footer and a
 * tap-through to order details. loadListData cancels any running OrderListTask and starts a new
 * one. The task posts a page request off the main thread and hands the reply to showOrderPage,
 * which parses the orders, replaces or extends the adapter's list, and updates the footer and the
 * empty view. Load type 1 is the pull refresh, which the receiver also runs; type 2 is load-more;
 * type 0 also shows the central spinner. A broadcast receiver, registered while the view exists,
 * drops a closed order from the list and refreshes when fewer than a page remain.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderAdapter;
import com.elvelin.framework.myshop.entity.OrderManagerOrderEntity;
import com.elvelin.framework.pickshopping.entity.GoodsEntity;
import com.juhuahui.meifanbar.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own scroll listener, which drives load-more, and its own item-click
 * listener, which opens the detail screen.
 */
public class OrderSampleFragment2 extends SuperFragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Owns the list that every load, removal and click reads; showOrderPage and the receiver
     * change it in place.
     */
    OrderManagerOrderAdapter adapter;
    /**
     * Set in onAttach from the host activity, so the host must implement IUserData or the cast
     * there throws.
     */
    IUserData iUserData;
    UserEntity userEntity;
    private String tag = this.getClass().getSimpleName();
    /**
     * Rows per request. It is also the threshold below which the receiver refreshes, and the
     * divisor for the load-more page.
     */
    private int pageSize = 10;
    /**
     * How many rows at the start of the next requested page are already shown; set by type 2 loads
     * and used when their reply arrives.
     */
    private int skip;
    private ListView mListView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * The request in flight, if any; a new load cancels it so an older reply cannot land after a
     * newer one.
     */
    private OrderListTask task;
    /**
     * 为了滚动到最底部时加载更多
     */
    private int lastVisibleItem;
    /**
     * Removes every row whose order number matches the closed order's, then refreshes if fewer
     * than a page remain.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !intent.getAction().equals("com.juhuahui.meifanbar.ACTION_ORDER_CLOSE"))
                return;
            if (intent.hasExtra("entity")) {
                OrderManagerOrderEntity orderEntity = (OrderManagerOrderEntity) intent.getSerializableExtra("entity");
                if (orderEntity == null || TextUtils.isEmpty(orderEntity.getOrder_no())) {
                    return;
                }
                // The i-- after a removal re-checks the index that the next row has shifted into,
                // so adjacent duplicates are all removed.
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (orderEntity.getOrder_no().equals(adapter.getList().get(i).getOrder_no())) {
                        adapter.getList().remove(i);
                        i--;
                    }
                }
                adapter.notifyDataSetChanged();
                resetListView();
                // A refresh replaces the whole list. For example, closing one of 10 rows leaves 9,
                // which is below 10, so page 1 is fetched again.
                if (adapter.getList().size() < pageSize) {
                    loadListData(1);
                }
            }
        }
    };
    View view = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having already run, which the fragment lifecycle guarantees before
        // onCreate.
        userEntity = iUserData.getUserData();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in a field so that setUserVisibleHint can tell whether onCreateView has
        // run yet.
        view = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
        initView(view);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.juhuahui.meifanbar.ACTION_ORDER_CLOSE");
        // Paired with the unregister in onDestroyView, so the receiver lives only as long as the
        // view it updates.
        getActivity().registerReceiver(receiver, intentFilter);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // view is null until onCreateView runs, and this hint can arrive before that; then
            // onViewCreated starts the load. autoRefresh ends in loadListData(1).
            if (view != null) {
                mPtrFrame.autoRefresh();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // A page already shown before its view existed loads now.
        if (getUserVisibleHint()) {
            mPtrFrame.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host activity that does not implement IUserData fails here with a
        // ClassCastException.
        iUserData = (IUserData) activity;
    }

    private void initView(View view) {
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A pull gesture is allowed only when the list is scrolled to its top, as
        // checkContentCanBePulledDown decides; a started refresh loads page 1 as type 1.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                //下拉刷新
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        // The footer carries both the load-more text, which loads the next page when tapped, and
        // the progress bar for that load.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadListData(2);
            }

        });
        mListView.setFooterDividersEnabled(false);
        // Added before setAdapter, as older ListView versions require, and not selectable, so item
        // clicks report only order rows.
        mListView.addFooterView(footerView, null, false);
        adapter = new OrderManagerOrderAdapter(getActivity(), userEntity);
        mListView.setAdapter(adapter);
    }

    /**
     * Hides all three load indicators, including the footer text; resetListView later decides
     * whether that text comes back.
     */
    private void resetView() {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void loadListData(int loadType) {
        // A cancelled AsyncTask never reaches onPostExecute, so its showOrderPage call will not end the
        // pull header; non-refresh loads end it here, while a new refresh keeps it running.
        if (task != null) {
            if (loadType != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }

        // Clears whatever the cancelled or finished load left showing before this load shows its
        // own indicator.
        resetView();
        if (loadType == 0) {
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        int page = 1;
        if (loadType == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            // For example, with 23 rows held, skip is 3 and page is 3. Page 3 covers rows 21 to
            // 30, so its first 3 rows are dropped on arrival.
            int size = adapter.getList().size();
            // The page holding the next row after those already held; showOrderPage skips the ones held.
            skip = size % pageSize;
            page = size / pageSize + 1;
        }
        task = new OrderListTask();
        task.execute(loadType, page);
    }

    @SuppressLint("InflateParams")
    private void showOrderPage(int loadType, String result) {
        resetView();
        mPtrFrame.refreshComplete();
        List<OrderManagerOrderEntity> lst = new ArrayList<>();
        boolean loaded = false;
        try {
            // A null or unparsable reply throws here, which leaves loaded false and the list as it
            // was.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                // Set before the rows are parsed, so a failure partway through still replaces the
                // list with the rows read before it.
                loaded = true;
                JSONArray jsonArray = new JSONArray(jsonObject.getString("Data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    OrderManagerOrderEntity managerOrderEntity = new OrderManagerOrderEntity();
                    managerOrderEntity.setSeller_id(userEntity.getSeller_id());
                    managerOrderEntity.setOrder_no(jsonObject1.getString("order_no"));
                    managerOrderEntity.setBuyer(jsonObject1.getString("true_name"));
                    managerOrderEntity.setBuyertel(jsonObject1.getString("buyertel"));
                    managerOrderEntity.setConsignee(jsonObject1.getString("accept_name"));
                    managerOrderEntity.setConsigneePhone(jsonObject1.getString("receivetel"));
                    managerOrderEntity.setTotalPrice(jsonObject1.getString("order_amount"));
                    managerOrderEntity.setZusertype(jsonObject1.getString("zusertype"));
                    JSONArray jsonArray2 = jsonObject1.getJSONArray("goods");
                    ArrayList<GoodsEntity> goodEntities = new ArrayList<GoodsEntity>();
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                        GoodsEntity goodsEntity = new GoodsEntity();
                        goodsEntity.setGoods_id(jsonObject2.getString("goods_id"));
                        goodsEntity.setName(jsonObject2.getString("name"));
                        goodsEntity.setPrice(jsonObject2.getString("real_price"));
                        goodsEntity.setGoods_nums(jsonObject2.getString("goods_nums"));
                        goodsEntity.setImgUrl(jsonObject2.getString("img"));
                        goodEntities.add(goodsEntity);
                    }
                    managerOrderEntity.setGoodsEntities(goodEntities);
                    managerOrderEntity.setOrderTime(getDate(jsonObject1.getString("create_time")));
                    managerOrderEntity.setUser_id(jsonObject1.getString("user_id"));
                    managerOrderEntity.setZpay_orderid(jsonObject1.getString("zpay_orderid"));
                    managerOrderEntity.setProvince(jsonObject1.getString("province"));
                    managerOrderEntity.setCity(jsonObject1.getString("city"));
                    managerOrderEntity.setArea(jsonObject1.getString("area"));
                    managerOrderEntity.setAddress(jsonObject1.getString("address"));
                    // A JSON null comes back from getString as the text "null", so it is turned
                    // into an empty string like a missing value.
                    String isHandleStr = jsonObject1.getString("is_handle");
                    if (TextUtils.isEmpty(isHandleStr) || "null".equals(isHandleStr)) {
                        isHandleStr = "";
                    }
                    managerOrderEntity.setIs_handle(isHandleStr);
                    String status = jsonObject1.getString("status");
                    String status_pay = jsonObject1.getString("pay_status");
                    String status_send = jsonObject1.getString("distribution_status");
                    managerOrderEntity.setPay_status(status_pay);
                    managerOrderEntity.setDistribution_status(status_send);
                    managerOrderEntity.setState(status);
                    // The label comes from the payment, delivery and order status numbers. For
                    // example, 1, 0, 2 gives "受理中" when is_handle is "1" and "待发货" otherwise.
                    // Combinations matching no branch get no label here, and non-numeric values
                    // throw.
                    if (Integer.parseInt(status_pay) == 0 && Integer.parseInt(status_send) == 0 && Integer.parseInt(status) == 1) {
                        managerOrderEntity.setCurrentState("待付款");
                    } else if (Integer.parseInt(status_pay) == 1 && Integer.parseInt(status_send) == 0 && Integer.parseInt(status) == 2) {
                        if (!TextUtils.isEmpty(isHandleStr) && isHandleStr.equals("1")) {
                            managerOrderEntity.setCurrentState("受理中");
                        } else {
                            managerOrderEntity.setCurrentState("待发货");
                        }
                    } else if (Integer.parseInt(status_pay) == 1 && Integer.parseInt(status_send) == 1 && Integer.parseInt(status) == 2) {
                        managerOrderEntity.setCurrentState("已发货");
                    } else if (Integer.parseInt(status_pay) == 1 && Integer.parseInt(status_send) == 1 && Integer.parseInt(status) == 5) {
                        managerOrderEntity.setCurrentState("已完成");
                    } else if (Integer.parseInt(status) == 3 || Integer.parseInt(status) == 4) {
                        managerOrderEntity.setCurrentState("已取消");
                    } else if (Integer.parseInt(status) == 6) {
                        managerOrderEntity.setCurrentState("已退款");
                    } else if (Integer.parseInt(status) == 8) {
                        managerOrderEntity.setCurrentState("转账待确认");
                    }
                    lst.add(managerOrderEntity);
                }
            } else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
                showToast(jsonObject.getString("Message"));
            } else {
                showToast(jsonObject.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Types 0 and 1 replace the list unless the request failed or was refused, type 2 appends
        // to it.
        if ((loadType == 0 || loadType == 1) && loaded) {
            adapter.getList().clear();
        } else if (loadType == 2) {
            // Math.min keeps subList in range when the page is shorter than skip. For example,
            // skip 3 with 2 rows returned gives an empty list and the no-more text.
            lst = lst.subList(Math.min(skip, lst.size()), lst.size());
        }
        // An empty page switches the footer text to the no-more message, any other back to more.
        if (lst == null || lst.size() == 0) {
            TextView textView = (TextView) getView().findViewById(R.id.more_text);
            textView.setText(R.string.footerview_nomore);
        } else {
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.pickshopping_more);
        }
        // Type 0 or 1 after a failed reply appends nothing to the old rows, because lst is still
        // empty.
        adapter.getList().addAll(lst);
        adapter.notifyDataSetChanged();
        resetListView();
    }

    /**
     * Shows the empty view when no orders are held, and otherwise brings back the footer text that
     * resetView hid.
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

    @SuppressLint("SimpleDateFormat")
    private String getDate(String time) {
        // Takes the digits between the first '(' and the first ')' as epoch milliseconds, e.g.
        // "(1000)" is one second after the epoch, formatted in the device time zone. Missing
        // brackets make substring throw, which showOrderPage's catch absorbs.
        time = time.substring(time.indexOf("(") + 1, time.indexOf(")"));
        long l = Long.valueOf(time);
        Date date = new Date();
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date.setTime(l);
        return mFormat.format(date);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer counts as one extra item. With 10 orders, a first visible item of 5 and 6
        // visible rows sum to 11, so stopping there loads the next page.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (lastVisibleItem == adapter.getList().size() + 1) {
                loadListData(2);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's list directly, which works because the list has no
        // header and the footer is not clickable.
        OrderManagerOrderEntity entity = adapter.getList().get(position);
        String orderNo = entity.getOrder_no();
        String state = entity.getCurrentState();
        Intent intent = new Intent();
        // The detail screen gets the user and the order number, plus the status label worked out
        // in showOrderPage.
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("order_state", state);
        intent.setClass(getActivity(), OrderManagerDetailActivity.class);
        startActivity(intent);
    }

    public class OrderListTask extends AsyncTask<Integer, Void, String> {
        /**
         * Written by fetchPage on the background thread and read by onPostExecute on the main
         * thread, so each reply is shown with the load type that requested it.
         */
        private int loadType;

        @Override
        protected String doInBackground(Integer... params) {
            return fetchPage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected void handleResult(String result) {
            try {
                // showOrderPage reaches views through getView(); this catch keeps a late or failing
                // result from crashing.
                showOrderPage(loadType, result);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected String fetchPage(Integer... params) {
            // Stays null when neither Wi-Fi nor mobile data is connected, or when building or
            // sending the request throws.
            String strResult = null;
            loadType = params[0];
            try {
                boolean isWifi = NetworkUtils.isWifiConnected();
                boolean isMobile = NetworkUtils.isMobileConnected();
                if (isWifi || isMobile) {
                    // The body asks for one page of this seller's orders: dataFrom is the page
                    // number from loadListData and dataLength is pageSize; state is always "1" and
                    // order_no is empty.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    jsonObject.put("state", "1");
                    jsonObject.put("order_no", "");
                    jsonObject.put("dataFrom", params[1]);
                    jsonObject.put("dataLength", pageSize);
                    String req = jsonObject.toString();
                    HttpClient httpClient = new HttpClient();
                    strResult = httpClient.post(req, ApiConfig.API_URL, ApiConfig.API_KEY);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strResult;
        }
    }
}
