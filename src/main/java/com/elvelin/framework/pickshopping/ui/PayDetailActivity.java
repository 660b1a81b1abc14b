/*
 * Shows the outcome of a payment attempt. getData reads the order numbers, amount, address, points
 * and result from the launching Intent into fields. initView then fills the layout and uses the
 * result to pick the icon, title, order state and which buttons appear. addlistener routes button
 * taps to onClick, which opens the order detail, the home tabs or the pay page again and passes
 * the same data along. getData must run before initView, because initView reads the fields that
 * getData fills.
 */
package com.elvelin.framework.pickshopping.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.util.ClipboardUtil;
import com.juhuahui.meifanbar.R;

/**
 * 支付结果页面
 */
public class PayDetailActivity extends SuperActivity implements OnClickListener{

	//页面控件
	TextView person_nameTv,person_phoneTv,person_adressTv,order_noTv,payStateTv,payMoney_numTv,scoreTv;
	Button orderDetailBtn,continueBuyBtn;
	ImageView title_img;
	String price,orderNo;
	/**
	 * Points earned by this order, read with a default of 0; a value of 0 hides the points row.
	 */
	long totalScore;
	/**
	 * Amount in whole currency units, taken from the total_fee extra after dividing by 100.
	 */
	double priceValue;
	AddressEntity addressEntity;
	UserEntity userEntity;
	String order_no;
	/**
	 * Order status text chosen by initView from the payment result; onClick passes it on to the
	 * order detail screen.
	 */
	String order_state;
	Button returnBtn;
	/**
	 * Raw result string, compared against the BroadcastActions constants to choose the screen
	 * layout.
	 */
	private String payState;
	
	@SuppressLint("InflateParams") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_paysucess);
		// Runs before the toolbar and view setup because initView reads priceValue, addressEntity,
		// payState and totalScore.
		getData();
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
	    getSupportActionBar().show();
	    ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	    // The custom title view is inflated with no parent, which is why onCreate carries the
	    // InflateParams suppression.
	    View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
	    getSupportActionBar().setCustomView(view,layout);
	    getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	    ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.pickshopping_order_pay_detail);
	    // The back arrow is hidden, so this screen is left through its own buttons.
	    findViewById(R.id.actionbar_back).setVisibility(View.GONE);
		initView();
		addlistener();
	}

	private void getData() {
		Intent intent = getIntent();
		// order_no and orderNo are different values. order_no is the serial number sent to the
		// pay page, and orderNo is the order number shown on screen and sent to the order detail.
		userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
		order_no = intent.getStringExtra("order_no");
		orderNo = intent.getStringExtra("orderNo");
		price = intent.getStringExtra("total_fee");
		// For example, total_fee "1250" gives 1250/100 = 12.5. parseDouble throws if the extra is
		// missing or is not a number.
		priceValue = Double.parseDouble(price)/100;
		addressEntity = (AddressEntity) intent.getSerializableExtra("AddressEntity");
		payState = intent.getStringExtra("PayState");		//支付结果
		totalScore = intent.getLongExtra("totalScore", 0);
	}//获取之前页面传参

	private void initView() {
		payStateTv = (TextView) findViewById(R.id.order_paysucess_title_payTv);
		payMoney_numTv = (TextView) findViewById(R.id.order_paysucess_payMoney_num);
		person_nameTv = (TextView) findViewById(R.id.order_paysucess_payperson_name);
		person_phoneTv = (TextView) findViewById(R.id.order_paysucess_payperson_phone);
		person_adressTv = (TextView) findViewById(R.id.order_paysucess_payperson_adress);
		order_noTv = (TextView) findViewById(R.id.order_paysucess_order_no);
		title_img = (ImageView) findViewById(R.id.order_paysucess_title_img);
		orderDetailBtn = (Button) findViewById(R.id.order_paysucess_orderDetailBtn);
		continueBuyBtn = (Button) findViewById(R.id.order_paysucess_continueBuyBtn);
		scoreTv = (TextView) findViewById(R.id.order_paysucess_payMoney_score);
		
		//加载数据
		payMoney_numTv.setText("金额￥："+ClipboardUtil.formatPrice(priceValue));
		person_nameTv.setText(addressEntity.getAccept_name());
		person_phoneTv.setText(addressEntity.getMobile());
		// A total of zero hides the points row entirely with GONE instead of showing zero points.
		if(totalScore == 0){
			scoreTv.setVisibility(View.GONE);
		}else{
			scoreTv.setVisibility(View.VISIBLE);
			scoreTv.setText("积分：" + totalScore);
		}
		
		String province_name = addressEntity.getProvince_name();
		String city_name = addressEntity.getCity_name();
		String area_name = addressEntity.getArea_name();
		String address = addressEntity.getAddress();
		// Empty parts are left out.
		String fulladdress = (TextUtils.isEmpty(province_name)?"":province_name) + (TextUtils.isEmpty(city_name)||city_name.equals("")?"":city_name)+(TextUtils.isEmpty(area_name)?"":area_name)+(TextUtils.isEmpty(address)?"":address);
		person_adressTv.setText(fulladdress);
		
		order_noTv.setText(orderNo);	//设置自己的订单号
		
		//支付结果不同，图标不同
		if(payState.equals(BroadcastActions.SUCCESS_ACTION)){//成功
			((ImageView)findViewById(R.id.order_paysucess_title_img)).setImageResource(R.drawable.order_ok_big_icon);
			payStateTv.setText("支付成功");
			// This state string goes to OrderManagerDetailActivity for a paid order.
			order_state = "待发货";
			
			//按钮调整
			findViewById(R.id.order_paysucess_returnBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.order_paysucess_continueBuyBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.order_paysucess_continuePayBtn).setVisibility(View.INVISIBLE);
			findViewById(R.id.order_paysucess_orderDetailBtn).setBackgroundResource(R.drawable.pickshopping_putaway_bg_green);
			findViewById(R.id.order_paysucess_continueBuyBtn).setBackgroundResource(R.drawable.pickshopping_putaway_bg_green);
			findViewById(R.id.order_paysucess_returnBtn).setBackgroundResource(R.drawable.pickshopping_putaway_bg_green);
		}else if(payState.equals(BroadcastActions.FAIL_ACTION)){//失败
			((ImageView)findViewById(R.id.order_paysucess_title_img)).setImageResource(R.drawable.order_error_big_icon);
			payStateTv.setText("支付失败");
			// Failure and cancel share the same icon, the same order state and the same buttons;
			// only the title text differs.
			order_state = "待付款";
			
			findViewById(R.id.order_paysucess_returnBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.order_paysucess_continueBuyBtn).setVisibility(View.INVISIBLE);
			findViewById(R.id.order_paysucess_continuePayBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.order_paysucess_orderDetailBtn).setBackgroundResource(R.drawable.pickshopping_putaway_bg);
			findViewById(R.id.order_paysucess_continuePayBtn).setBackgroundResource(R.drawable.pickshopping_putaway_bg);
			findViewById(R.id.order_paysucess_returnBtn).setBackgroundResource(R.drawable.pickshopping_putaway_bg);
		}else if(payState.equals(BroadcastActions.CANCEL_ACTION)){//取消
			((ImageView)findViewById(R.id.order_paysucess_title_img)).setImageResource(R.drawable.order_error_big_icon);
			payStateTv.setText("支付取消");
			order_state = "待付款";
			
			findViewById(R.id.order_paysucess_returnBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.order_paysucess_continueBuyBtn).setVisibility(View.INVISIBLE);
			findViewById(R.id.order_paysucess_continuePayBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.order_paysucess_orderDetailBtn).setBackgroundResource(R.drawable.pickshopping_putaway_bg);
			findViewById(R.id.order_paysucess_continuePayBtn).setBackgroundResource(R.drawable.pickshopping_putaway_bg);
			findViewById(R.id.order_paysucess_returnBtn).setBackgroundResource(R.drawable.pickshopping_putaway_bg);
		}
	}
	
	private void addlistener() {
		orderDetailBtn.setOnClickListener(this);
		continueBuyBtn.setOnClickListener(this);
		// These two buttons are not stored in fields, so they are looked up by id to attach the
		// same listener.
		findViewById(R.id.order_paysucess_continuePayBtn).setOnClickListener(this);
		findViewById(R.id.order_paysucess_returnBtn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// One handler serves all four buttons, and it picks the action by the id of the tapped
		// view.
		switch (v.getId()) {
		case R.id.order_paysucess_orderDetailBtn:	//进入订单详情页面
			intent.setClass(this, OrderManagerDetailActivity.class);
			intent.putExtra("order_state", order_state);
			intent.putExtra("UserEntity", userEntity);
			// The on-screen order number is sent under the key "order_no", not the serial number
			// held in the field of that name.
			intent.putExtra("order_no", orderNo);
			startActivity(intent);
			break;
		case R.id.order_paysucess_continueBuyBtn:	//返回主页继续购物
			intent.setClass(this, TabActivity.class);
			// CLEAR_TOP brings an existing TabActivity in the task back to the front and removes
			// the activities above it. This branch does not call finish itself.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("UserEntity", userEntity);
			startActivity(intent);
			break;
		case R.id.order_paysucess_continuePayBtn:	//进到支付页面，继续支付
			intent.setClass(this, PayActivity.class);
			intent.putExtra("UserEntity", userEntity);
			// The amount goes back as a string in whole units, for example "12.5", and not in the
			// hundredths that arrived in total_fee.
			intent.putExtra("totalPrice", String.valueOf(priceValue));
			intent.putExtra("AddressEntity", addressEntity);
			// The serial number from getData is passed as pay_orderId, and the display order
			// number is passed separately.
			intent.putExtra("pay_orderId", order_no);//流水号
			intent.putExtra("orderNo", orderNo);//订单号
			intent.putExtra("distinguish", "com.juhuahui.meifanbar.ACTION_ORDEROTHERRETURN");	//标记
			startActivity(intent);
			// Finishing here means going back from the pay page does not return to this earlier
			// result.
			finish();
			break;
		case R.id.order_paysucess_returnBtn://返回主页
			intent.setClass(this, TabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("UserEntity", userEntity);
			startActivity(intent);
			// Unlike continue-shopping, returning home also closes this screen explicitly.
			finish();
			break;
		default:
			break;
		}
	}

}
