/*
 * Lets the user pay an order online. It loads the seller's available pay channels and shows one
 * tappable image per channel. It then fetches payment data for the chosen channel and hands it to
 * WeChat, Alipay or a payment web page. Network calls run in AsyncTask subclasses whose
 * onPostExecute feeds the UI methods, and the fields orderId, ordertype and userEntity, set in
 * onCreate, decide which server endpoints are used. Alipay outcomes come back as broadcasts that
 * the receiver turns into navigation, so it is registered before any payment starts and
 * unregistered in onDestroy.
 */
package com.elvelin.framework.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.goldticket.activity.OrderDetailActivity;
import com.elvelin.framework.http.response.PayChannelResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.entity.AlipayPayData;
import com.elvelin.framework.pay.entity.BankPayData;
import com.elvelin.framework.pay.entity.PrepayData;
import com.elvelin.framework.pickshopping.ui.AlipayTransfersActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewPayActivity;
import com.alipay.sdk.app.PayTask;
import com.juhuahui.meifanbar.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yngmall.b2bapp.AlipayResultParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黄金券在线支付界面
 *
 */
public class GoldTicketPayActivity extends SuperActivity implements View.OnClickListener {

    private LinearLayout notice_layout;
    private LinearLayout pay_channels;
    private TextView noticeTv;

    private UserEntity userEntity;
    /**
     * Set once from the launching intent; sent in every pay-info request and used in the result
     * navigation.
     */
    private String orderId;// 订单号
    private String notice;

    /**
     * Prepay id of the most recent WeChat request, written in launchWechatPay.
     */
    private String wxprepay_id;

    private IWXAPI api;

    /**
     * Read from the intent with default 0; the value 2 selects the activity endpoints and the web
     * result page, any other value the gold-ticket endpoints and OrderDetailActivity.
     */
    private int ordertype;

    /**
     * Receives the three result actions, whether sent by AlipayTask below or by any other sender
     * of the same actions, and always ends this screen after navigating.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // Only the three result actions are acted on, the same set registered in the filter in
            // onCreate.
            if (intent.getAction().equals(BroadcastActions.SUCCESS_ACTION) || intent.getAction().equals(BroadcastActions.FAIL_ACTION) || intent.getAction().equals(BroadcastActions.CANCEL_ACTION)) {
                if (ordertype == 2) {
                    // 进入在线活动支付结果页面
                    int success = 0;
                    // The result code passed to the web page is 1 for success, -1 for fail, and
                    // stays 0 for cancel; e.g. a cancel for order 123 opens
                    // .../pay?payId=123&success=0.
                    if (intent.getAction().equals(BroadcastActions.SUCCESS_ACTION)) {
                        success = 1;
                    } else if (intent.getAction().equals(BroadcastActions.FAIL_ACTION)) {
                        success = -1;
                    }
                    startActivity(new Intent(GoldTicketPayActivity.this, WebViewActivity.class).putExtra("url", ApiConfig.API_BASE_URL + "/b_baby/index.html#/pay?payId=" + orderId + "&success=" + success));
                } else {
                    // 发送刷新广播并进入订单详情
                    sendBroadcast(new Intent(BroadcastActions.GOLD_TICKET_REFRESH_ACTION + "1"));
                    // Both suffixed refresh actions are sent, so listeners registered for either
                    // one reload before the order details open.
                    sendBroadcast(new Intent(BroadcastActions.GOLD_TICKET_REFRESH_ACTION + "2"));
                    startActivity(new Intent(GoldTicketPayActivity.this, OrderDetailActivity.class).putExtra("orderId", orderId));
                }
                // Finishing removes the pay screen, so going back from the result page does not
                // return here.
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_order_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.show();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionBar.setCustomView(v, layout);
        // Only the custom view is shown, replacing the default title and home layout.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.actionbar_title);
        mTitle.setText("提交订单");

        notice_layout = (LinearLayout) findViewById(R.id.notice_layout);
        pay_channels = (LinearLayout) findViewById(R.id.pay_channels);
        noticeTv = (TextView) findViewById(R.id.notice);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.SUCCESS_ACTION);
        filter.addAction(BroadcastActions.FAIL_ACTION);
        filter.addAction(BroadcastActions.CANCEL_ACTION);
        // Registered before the channel task starts, so result broadcasts sent during this
        // activity's life reach the receiver.
        registerReceiver(receiver, filter);

        // api is used only by launchWechatPay to send the PayReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // Supplies seller_id for the pay-info request; PayChannelTask reads seller_id from
        // preferences instead.
        userEntity = UserManager.getUserEntity();

        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        ordertype = intent.getIntExtra("ordertype", 0);

        // The dialog stays up until showPayChannels hides it on the main thread.
        showProgressDialog(R.string.loading);
        // A String[] argument becomes the varargs array itself, which is why the cast to String[]
        // in doInBackground succeeds; loose arguments would arrive as an Object[] and the cast
        // would throw.
        new PayChannelTask().execute(new String[0]);
    }

    private void showPayChannels(String response) {
        // Hidden first, so both the success and the failure path clear the loading dialog.
        hideProgressDialog();
        PayChannelResponse pcr = JsonUtils.fromJson(response, PayChannelResponse.class);
        // Code "0000" is the only success; a null pcr falls through to the generic error toast.
        if (pcr != null && !TextUtils.isEmpty(pcr.Code) && pcr.Code.equals("0000")) {
            // 成功
            if (pcr.Data != null) {
                notice_layout.setVisibility(View.VISIBLE);
                notice = pcr.Data.notice;
                noticeTv.setText(notice);

                if (pcr.Data.PayChannels != null) {
                    // Channels are added to pay_channels in the order the response lists them.
                    for (int i=0; i<pcr.Data.PayChannels.size(); i++) {
                        final PayChannelResponse.PayChannelEntity channel = pcr.Data.PayChannels.get(i);
                        if (channel != null) {
                            ImageView payImg = new ImageView(this);
                            payImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            // Each known id picks its recommended image when isRecommend is 1 and
                            // the plain variant otherwise; an unknown id leaves the image without
                            // a background.
                            if (String.valueOf(channel.payment_id).equals("9")) {
                                payImg.setBackgroundResource(channel.isRecommend == 1 ? R.drawable.pay_weixin : R.drawable.pay_weixin1);
                            } else if (String.valueOf(channel.payment_id).equals("7")) {
                                payImg.setBackgroundResource(channel.isRecommend == 1 ? R.drawable.pay_alipay : R.drawable.pay_alipay1);
                            } else if (String.valueOf(channel.payment_id).equals("16")) {
                                payImg.setBackgroundResource(channel.isRecommend == 1 ? R.drawable.pay_yhk : R.drawable.pay_yhk1);
                            } else if (String.valueOf(channel.payment_id).equals("17")) {
                                payImg.setBackgroundResource(channel.isRecommend == 1 ? R.drawable.pay_oohua : R.drawable.pay_oohua1);
                            } else if (String.valueOf(channel.payment_id).equals("20")) {
                                payImg.setBackgroundResource(channel.isRecommend == 1 ? R.drawable.pay_zhifubaozhuanzhang : R.drawable.pay_zhifubaozhuanzhang1);
                            }
                            payImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Every id except 20 shows the loading dialog and requests pay
                                    // data for that id; PayInfoTask reads ordertype and orderId
                                    // when it runs.
                                    if (!String.valueOf(channel.payment_id).equals("20")) {
                                        showProgressDialog(R.string.loading);
                                        new PayInfoTask().execute(new String[]{String.valueOf(channel.payment_id)});
                                    }
                                }
                            });
                            pay_channels.addView(payImg);
                        }
                    }
                }
            }
        } else {
            // 失败
            if (pcr != null && !TextUtils.isEmpty(pcr.Message)) {
                // The server's message is preferred; the generic error string is shown when there
                // is none.
                showToast(pcr.Message);
            } else {
                showToast(R.string.requesterror);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the custom action-bar back button is registered to this listener.
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // activity and could still start activities from it.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Loads the channel list off the main thread; onPostExecute then builds the views on the main
     * thread.
     */
    private class PayChannelTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return getPayChannels((String[])params);
        }

        protected void onPostExecute(Object result) {
            // Null when building the request failed, which showPayChannels reports with the error
            // toast.
            String payChannels = (String) result;
            getPayChannelsResult(payChannels);
        }

        protected String getPayChannels(String... params) {
            String response = null;
            try {
                JSONObject map = new JSONObject();
                // The request body is a JSON object whose action key names the server operation.
                map.put("AliTransferAction", "get_paychannel_info");
                SharedPreferences sp = AppPreferences.getInstance().getPreferences();
                // Seller id 0 is sent when none has been stored.
                int seller_id = sp.getInt("seller_id", 0);
                map.put("seller_id", seller_id);
                map.put("ordertype", ordertype);
                HttpClient hc = new HttpClient();
                response = hc.post(map.toString(), ApiConfig.PAY_CHANNELS_MODULE, ApiConfig.PAY_CHANNELS_METHOD);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void getPayChannelsResult(String result) {
            try {
                // Any exception while building the channel views is logged and swallowed, leaving
                // whatever views were already added.
                showPayChannels(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches pay data for one channel in the background, then dispatches to the matching payment
     * path on the main thread.
     */
    private class PayInfoTask extends AsyncTask {
        private String tag = this.getClass().getSimpleName();
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders these two calls,
         * so the value is visible there.
         */
        String paymentId = null;
        @Override
        protected Object doInBackground(Object[] params) {
            return getPayInfo((String[])params);
        }

        protected void onPostExecute(Object result) {
            String response = (String) result;
            getData(response);
        }

        protected String getPayInfo(String... params) {
            // params[0] is the single payment id passed by the channel click listener.
            paymentId = params[0];
            String response = null;
            try {
                JSONObject map = new JSONObject();
                // ordertype 2 sends the activity action with goldwinOrderId to the GOLDWIN module;
                // other values send the gold-ticket action with goldstampOrderId to GoldStempMain.
                if (ordertype == 2) {
                    // 在线活动
                    map.put("ActivityAction", "Get_GoldSpPay_InfoByJson");
                    map.put("goldwinOrderId", orderId);
                } else {
                    // 黄金券
                    map.put("GoldStampAction", "get_goldsporder_payinfo");
                    map.put("goldstampOrderId", orderId);
                }
                map.put("payment_id", paymentId);
                map.put("seller_id", userEntity.getSeller_id());
                HttpClient hc = new HttpClient();
                if (ordertype == 2) {
                    // 在线活动获取支付数据
                    response = hc.post(map.toString(), ApiConfig.GOLDWIN_PAY_MODULE, ApiConfig.GOLDWIN_PAY_METHOD);
                } else {
                    // 黄金券获取支付数据
                    response = hc.post(map.toString(), "GoldStempMain", ApiConfig.GOLDSTAMP_PAY_METHOD);
                }
            } catch (Exception e) {
                // Any failure, including a null userEntity, is logged and leaves response null.
                e.printStackTrace();
            }
            return response;
        }

        // 处理返回信息
        protected void getData(String response) {
            try {
                getPayInfoResult(response, paymentId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void getPayInfoResult(String result, String paymentId) {
            // Hidden before parsing, so every outcome, including a failed request, clears the
            // loading dialog.
            hideProgressDialog();
            StringResponse r = JsonUtils.fromJson(result, StringResponse.class);
            // Data is itself a JSON string, parsed a second time into the type that matches the
            // payment id.
            if (r != null && !TextUtils.isEmpty(r.Code) && r.Code.equals("0000")) {
                if (!TextUtils.isEmpty(paymentId) && paymentId.equals("9")) {
                    PrepayData psd = JsonUtils.fromJson(r.Data, PrepayData.class);
                    if (psd != null) {
                        launchWechatPay(psd);
                    } else {
                        if (!TextUtils.isEmpty(r.Message)) {
                            showToast(r.Message);
                        }
                    }
                } else if (!TextUtils.isEmpty(paymentId) && paymentId.equals("7")) {
                    AlipayPayData data = JsonUtils.fromJson(r.Data, AlipayPayData.class);
                    if (data != null) {
                        StringBuffer alipayStrBuffer = new StringBuffer();
                        // Keys are appended in alphabetical order, with sign and sign_type last,
                        // giving "_input_charset=...&body=...&...&sign=...&sign_type=..."; values
                        // are appended as returned, without URL encoding.
                        alipayStrBuffer.append("_input_charset").append("=").append(data._input_charset);
                        alipayStrBuffer.append("&body").append("=").append(data.body);
                        alipayStrBuffer.append("&notify_url").append("=").append(data.notify_url);
                        alipayStrBuffer.append("&out_trade_no").append("=").append(data.out_trade_no);
                        alipayStrBuffer.append("&partner").append("=").append(data.partner);
                        alipayStrBuffer.append("&payment_type").append("=").append(data.payment_type);
                        alipayStrBuffer.append("&seller_id").append("=").append(data.seller_id);
                        alipayStrBuffer.append("&service").append("=").append(data.service);
                        alipayStrBuffer.append("&subject").append("=").append(data.subject);
                        alipayStrBuffer.append("&total_fee").append("=").append(data.total_fee);
                        alipayStrBuffer.append("&sign").append("=").append(data.sign);
                        alipayStrBuffer.append("&sign_type").append("=").append(data.sign_type);

                        String alipayOrderInfo = alipayStrBuffer.toString();
                        // PayTask.pay blocks until the Alipay flow ends, so it runs in its own
                        // background task.
                        new AlipayTask().execute(new String[]{alipayOrderInfo});
                    } else {
                        if (!TextUtils.isEmpty(r.Message)) {
                            showToast(r.Message);
                        }
                    }
                } else if (!TextUtils.isEmpty(paymentId) && (paymentId.equals("16") || paymentId.equals("17"))) {
                    BankPayData data = JsonUtils.fromJson(r.Data, BankPayData.class);
                    // All three URLs must be present; mucfcName and mucfcUrl are passed along even
                    // when empty.
                    if (data != null && !TextUtils.isEmpty(data.yeepayurl) && !TextUtils.isEmpty(data.yeesuccessurl) && !TextUtils.isEmpty(data.yeewebbackurl)) {
                        startActivity(new Intent(GoldTicketPayActivity.this, WebViewPayActivity.class)
                                .putExtra("url", data.yeepayurl)
                                .putExtra("successUrl", data.yeesuccessurl)
                                .putExtra("callbackUrl", data.yeewebbackurl)
                                .putExtra("mucfcName", data.mucfcName)
                                .putExtra("mucfcUrl", data.mucfcUrl));
                    } else {
                        if (!TextUtils.isEmpty(r.Message)) {
                            showToast(r.Message);
                        }
                    }
                }
            } else {
                if (r != null && !TextUtils.isEmpty(r.Message)) {
                    showToast(r.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        }

        /**
         * Copies the server's prepay fields one to one into a PayReq and hands it to the WeChat
         * SDK.
         */
        private void launchWechatPay(PrepayData psd) {
            wxprepay_id = psd.prepayid;
            PayReq request = new PayReq();
            request.appId = psd.appid;
            request.partnerId = psd.partnerid;
            request.prepayId= wxprepay_id;
            request.nonceStr= psd.noncestr;
            request.timeStamp= psd.timestamp;
            request.packageValue = psd.mpackage;
            request.sign= psd.sign;
            api.sendReq(request);
        }
    }

    /**
     * Runs Alipay's PayTask for one order string and turns its result into this activity's result
     * broadcasts.
     */
    private class AlipayTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return alipay((String[])params);
        }

        protected void onPostExecute(Object result) {
            String pres = (String) result;
            alipayRet(pres);
        }

        protected String alipay(String... params) {
            String pres = null;
            try {
                // 构建PayTask 对象
                PayTask alipay = new PayTask(GoldTicketPayActivity.this);
                // 调用支付接口，获取支付结果
                pres = alipay.pay(params[0]);
            } catch (Exception e) {
                // A thrown exception leaves pres null, which alipayResult reports as a failed
                // Alipay payment.
                e.printStackTrace();
            }
            return pres;
        }

        protected void alipayRet(String result) {
            try {
                alipayResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void alipayResult(String pres) {
            // An empty or null result means the SDK returned nothing to parse.
            if (TextUtils.isEmpty(pres)) {
                showToast("支付宝支付失败");
            } else {
                // Statuses 9000, 4000 and 6001 send the success, fail and cancel actions, which
                // the receiver turns into navigation and finish; 6002, 8000 and any other status
                // only show a toast and keep this screen open.
                String pr = new AlipayResultParser(pres).parse();
                if (TextUtils.equals(pr, "9000")) {
                    sendBroadcast(new Intent(BroadcastActions.SUCCESS_ACTION));
                } else if (TextUtils.equals(pr, "4000")) {
                    sendBroadcast(new Intent(BroadcastActions.FAIL_ACTION));
                } else if (TextUtils.equals(pr, "6001")) {
                    sendBroadcast(new Intent(BroadcastActions.CANCEL_ACTION));
                } else if (TextUtils.equals(pr, "6002")) {
                    showToast("连接支付宝出错");
                } else if (TextUtils.equals(pr, "8000")) {
                    showToast("支付结果确认中");
                } else {
                    showToast("支付宝支付未知异常");
                }
            }
        }
    }

    /**
     * Handles a JSON reply with Code and Message: Code "0000" opens AlipayTransfersActivity and
     * closes this screen, and any other code shows Message.
     */
    private void getAlipayTransferData(String response) {
        hideProgressDialog();
        if (TextUtils.isEmpty(response)) {
            showToast("支付宝转账失败");
        } else {
            try {
                JSONObject o = new JSONObject(response);
                String code = o.getString("Code");
                String msg = o.getString("Message");
                if (code.equals("0000")) {
                    startActivity(new Intent(getApplicationContext(), AlipayTransfersActivity.class));
                    finish();
                } else {
                    showToast(msg);
                }
            } catch (Exception e) {
                // A reply without Code or Message makes getString throw; the exception is only
                // logged and no toast is shown.
                e.printStackTrace();
            }
        }
    }
}
