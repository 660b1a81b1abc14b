/*
 * Shows the order number and total from the extras with one Alipay button. The click runs
 * PayTask.pay off the main thread with pay_orderId and totalPrice. The result is parsed and mapped
 * to a PayState, then PayDetailActivity opens with the order data and this screen closes.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.juhuahui.meifanbar.R;
import com.yngmall.b2bapp.AlipayResultParser;

/** Pays an order with Alipay and opens PayDetailActivity with the outcome. */
public class PayActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_list);
        final Intent in = getIntent();
        LinearLayout items = (LinearLayout) findViewById(R.id.cart_list_items);
        TextView info = new TextView(this);
        // totalPrice is shown exactly as received, after the ￥ sign.
        info.setText(in.getStringExtra("orderNo") + "\n￥" + in.getStringExtra("totalPrice"));
        items.addView(info);
        Button alipay = new Button(this);
        alipay.setText(R.string.cart_alipay);
        alipay.setBackgroundResource(R.drawable.pay_alipay1);
        alipay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AsyncTask<Void, Void, String>() {
                    protected String doInBackground(Void... p) {
                        // PayTask.pay blocks until the payment flow ends, which is why it runs in
                        // doInBackground.
                        return new PayTask(PayActivity.this).pay("out_trade_no=" + in.getStringExtra("pay_orderId")
                                + "&total_fee=" + in.getStringExtra("totalPrice"));
                    }

                    protected void onPostExecute(String result) {
                        // A null result gives a null status, which falls through to FAIL_ACTION
                        // below.
                        String status = result == null ? null : new AlipayResultParser(result).parse();
                        // "9000" maps to success, "6001" to cancel, and every other status to
                        // failure.
                        String state = "9000".equals(status) ? BroadcastActions.SUCCESS_ACTION
                                : "6001".equals(status) ? BroadcastActions.CANCEL_ACTION : BroadcastActions.FAIL_ACTION;
                        startActivity(new Intent(PayActivity.this, PayDetailActivity.class)
                                .putExtra("UserEntity", in.getSerializableExtra("UserEntity"))
                                .putExtra("order_no", in.getStringExtra("pay_orderId"))
                                .putExtra("orderNo", in.getStringExtra("orderNo"))
                                .putExtra("total_fee", String.valueOf(Math.round(Double.parseDouble(in.getStringExtra("totalPrice")) * 100)))
                                .putExtra("AddressEntity", in.getSerializableExtra("AddressEntity"))
                                .putExtra("PayState", state)
                                .putExtra("totalScore", in.getLongExtra("totalScore", 0)));
                        // Closing here means going back from the detail screen does not return to
                        // the pay button.
                        finish();
                    }
                }.execute();
            }
        });
        items.addView(alipay);
    }
}
