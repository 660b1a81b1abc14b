/*
 * Binds a list of order entities to list rows and turns two of the row buttons into server
 * actions. getView fills a row from the order's first goods entry, buyer, consignee and address.
 * It then picks button text, colours and listeners from the order's state string and from whether
 * its zusertype contains "1". A pay tap opens PayActivity; a cancel or confirm-receipt tap asks in
 * a dialog, then runs a background task that posts the pay order id and the user's seller id as
 * JSON. Each task hands the reply back on the main thread to an adapter method that, when Message
 * is "成功", rewrites the same order object's state, broadcasts it and redraws the list.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.OrderManagerOrderEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.juhuahui.meifanbar.R;
import com.yngmall.b2bapp.MaisidiApplication;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds the orders it displays in its own list; callers fill it through getList, and the two
 * result handlers change entries in place.
 */
public class OrderManagerOrderAdapter extends BaseAdapter {
	View view;
	Context context;
	ArrayList<OrderManagerOrderEntity> list;
	int index;
	/**
	 * Passed to PayActivity as an extra; its seller id is read on the tasks' worker threads for
	 * the cancel and confirm requests.
	 */
	UserEntity userEntity;

	/**
	 * The list starts empty, so getCount is 0 until callers add orders through getList.
	 */
	public OrderManagerOrderAdapter(Context context,UserEntity userEntity) {
		this.context = context;
		this.userEntity = userEntity;
		list = new ArrayList<OrderManagerOrderEntity>();
	}

	/**
	 * Returns the backing list itself, not a copy; after changing it, call notifyDataSetChanged so
	 * the rows show the change.
	 */
	public ArrayList<OrderManagerOrderEntity> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1, as
	 * ArrayList.get does.
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every row reports id 0, so ids do not tell orders apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses convertView and its ViewHolder tag when one is given, else inflates a new row and
	 * caches its child views. Because a recycled row still shows what its previous position left,
	 * each call must set every widget that varies by order. All the binding sits in one try, so an
	 * exception part-way leaves the rest of the row as it was, and the row is still returned.
	 */
	@SuppressLint({ "ResourceAsColor", "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		try {
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				holder = new ViewHolder();
				// Inflated with a null parent, so the inflater does not apply the layout params of
				// the XML root.
				view = LayoutInflater.from(context).inflate(R.layout.order_manager_order_item, null);
				holder.itemImage = (ImageView) view.findViewById(R.id.order_manager_order_item_image);
				holder.shopNameText = (TextView) view.findViewById(R.id.order_manager_order_item_shopName);
				holder.priceText = (TextView) view.findViewById(R.id.order_manager_order_item_sellingPrice);
				holder.quantityText = (TextView) view.findViewById(R.id.order_manager_order_item_shopNum);
				holder.buyerText = (TextView) view.findViewById(R.id.order_manager_order_item_buyer);
				holder.consigneeText = (TextView) view.findViewById(R.id.order_manager_order_item_consignee);
				holder.phoneText = (TextView) view.findViewById(R.id.order_manager_order_item_phone);
				holder.addressText = (TextView) view.findViewById(R.id.order_manager_order_item_address);
				holder.orderNoText = (TextView) view
						.findViewById(R.id.order_manager_order_item_consignee_orderState_order_no);
				holder.orderTimeText = (TextView) view
						.findViewById(R.id.order_manager_order_item_consignee_orderState_order_time);
				holder.stateButton = (Button) view.findViewById(R.id.order_manager_order_item_consignee_orderState_order_statebtn);
				holder.payButton = (Button) view.findViewById(R.id.order_manager_order_item_consignee_orderState_order_payMoneybtn);
				holder.userLayout = (LinearLayout)view.findViewById(R.id.order_manager_order_item_consignee_orderState_user_ll);
				holder.userTypeText = (TextView) view.findViewById(R.id.order_manager_order_item_consignee_orderState_user);
				// The tag lets the reuse branch above get the cached views without calling
				// findViewById again.
				view.setTag(holder);
			}
			// this.view and index are overwritten on each call with the row bound last, so with
			// recycling neither identifies the row a later tap came from.
			this.view = view;
			// Captured as final so the click listeners set below act on this order; binding the
			// row again sets new listeners in the branches that have them.
			final OrderManagerOrderEntity order = list.get(position);
			index = position;
			// A null goods list throws at isEmpty, and the catch below leaves the remaining fields
			// as the recycled row had them.
			final ArrayList<GoodsEntity> goodsEntities = order.getGoodsEntities();

			// Only the first goods entry is shown. An order with an empty goods list shows empty
			// goods fields, so a recycled row keeps none of the previous order's.
			GoodsEntity firstGoods = goodsEntities.isEmpty() ? new GoodsEntity() : goodsEntities.get(0);
			ImageLoaderUtil.displayImageWithDefault(context, firstGoods.getImgUrl(), holder.itemImage);
			holder.shopNameText.setText(firstGoods.getName());
			holder.priceText.setText(firstGoods.getPrice());
			holder.quantityText.setText(firstGoods.getGoods_nums());
			String buyer = order.getBuyer();
			// A buyer that is missing, given as an empty string or as the literal text "null" is
			// shown as the anonymous placeholder.
			if (buyer == null || buyer.isEmpty() || "".equals(buyer) ||"null".equals(buyer)) {
				buyer = "匿名";
			}
			holder.buyerText.setText(buyer);
			holder.consigneeText.setText(order.getConsignee());
			holder.phoneText.setText(order.getConsigneePhone());
			String province = order.getProvince();
			String city = order.getCity();
			String area = order.getArea();
			String address = order.getAddress();
			// Parts that are empty or the literal text "null" are dropped; the rest are joined with no
			// separator, so province "A", city "null", area "C", address "D" gives "ACD".
			holder.addressText.setText((province + city + area + address).replace("null", ""));
			holder.orderNoText.setText(order.getOrder_no());
			holder.orderTimeText.setText(order.getOrderTime());
			// Each branch matches one exact state string. Any other value, or an empty one,
			// hides the buttons and the label. In every branch a
			// zusertype containing "1" marks a customer's order (green label) and anything else
			// the seller's own (blue label).
			if (!TextUtils.isEmpty(order.getCurrentState()) && order.getCurrentState().equals("待付款")) {
				holder.stateButton.setText("取消订单");
				// userLayout is made visible in every matched state, because the final else hides
				// it for unknown states.
				holder.userLayout.setVisibility(View.VISIBLE);
				// contains, not equals, so a zusertype such as "10" or "21" also counts as a
				// customer order; a null zusertype throws and stops the binding.
				if (order.getZusertype().contains("1")) {
					holder.stateButton.setClickable(true);
					// For a customer's unpaid order only the cancel button shows; the seller's own
					// order shows both cancel and pay.
					holder.payButton.setClickable(false);
					holder.payButton.setVisibility(View.GONE);
					holder.stateButton.setVisibility(View.VISIBLE);
					holder.payButton.setTextColor(context.getResources().getColor(R.color.dkgray));
					holder.payButton.setBackgroundResource(R.color.order_item_bottom_background);
					holder.stateButton.setTextColor(context.getResources().getColor(R.color.orange_red));
					holder.stateButton.setBackgroundResource(R.drawable.box_round_conner_white);
					holder.userTypeText.setText("客户订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_green));
					holder.userTypeText.setBackgroundResource(R.drawable.box_green_border);
				}else {
					holder.stateButton.setClickable(true);
					holder.payButton.setClickable(true);
					holder.payButton.setVisibility(View.VISIBLE);
					holder.stateButton.setVisibility(View.VISIBLE);
					holder.payButton.setTextColor(context.getResources().getColor(R.color.white));
					holder.stateButton.setTextColor(context.getResources().getColor(R.color.orange_red));
					holder.payButton.setBackgroundResource(R.drawable.btn_round_conner_orange);
					holder.stateButton.setBackgroundResource(R.drawable.box_round_conner_white);
					holder.userTypeText.setText("我的订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_blue));
					holder.userTypeText.setBackgroundResource(R.drawable.box_blue_border);
				}			
				// Text and listener are set in both cases; for a customer's order the pay button
				// is GONE, so it gets no taps.
				holder.payButton.setText("付款");
				holder.payButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The address given to PayActivity is rebuilt from the order's own
						// consignee, phone and address fields.
						AddressEntity addressEntity = new AddressEntity();
						addressEntity.setAddress(order.getAddress());
						addressEntity.setProvince_name(order.getProvince());
						addressEntity.setCity_name(order.getCity());
						addressEntity.setArea_name(order.getArea());
						addressEntity.setAccept_name(order.getConsignee());
						addressEntity.setMobile(order.getConsigneePhone());
						Intent intent = new Intent(context, PayActivity.class);
						intent.putExtra("totalPrice", order.getTotalPrice());
						// orderId is sent empty; PayActivity gets the order through orderNo and
						// pay_orderId.
						intent.putExtra("orderId", "");
						intent.putExtra("orderNo", order.getOrder_no());
						intent.putExtra("pay_orderId", order.getZpay_orderid());
						intent.putExtra("UserEntity", userEntity);
						intent.putExtra("AddressEntity", addressEntity);
						intent.putExtra("distinguish", "com.juhuahui.meifanbar.ACTION_ORDERMANAGERRETURN");
						context.startActivity(intent);
					}
				});
				// The tap only opens a confirmation dialog; just the positive button starts the
				// request, and the negative one closes the dialog.
				holder.stateButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A fresh task for each confirmation, because an AsyncTask
								// instance can be executed only once.
								new CancelOrderTask().execute(order.getZpay_orderid(),order);
							}
						};
						new AlertDialog.Builder(context).setTitle("亲，您确定取消该订单吗")
								.setPositiveButton("确定", onClickListener)
								.setNegativeButton("取消", null)
								.show();
					}
				});
			}else if (!TextUtils.isEmpty(order.getCurrentState()) && order.getCurrentState().equals("待发货")) {
				// Display-only state: pay stays hidden and the state button shows the state text,
				// greyed and unclickable.
				holder.payButton.setVisibility(View.GONE);
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.userLayout.setVisibility(View.VISIBLE);
				if (order.getZusertype().contains("1")) {
					holder.userTypeText.setText("客户订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_green));
					holder.userTypeText.setBackgroundResource(R.drawable.box_green_border);
				}else {
					holder.userTypeText.setText("我的订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_blue));
					holder.userTypeText.setBackgroundResource(R.drawable.box_blue_border);
				}
				holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
				holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
				holder.stateButton.setText("待发货");
				// setClickable(false) matters because a recycled row may still carry a cancel or
				// confirm-receipt listener from an earlier order.
				holder.stateButton.setClickable(false);
				holder.payButton.setClickable(false);
			}else if (!TextUtils.isEmpty(order.getCurrentState()) && order.getCurrentState().equals("受理中")) {
				holder.payButton.setVisibility(View.GONE);
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.userLayout.setVisibility(View.VISIBLE);
				if (order.getZusertype().contains("1")) {
					holder.userTypeText.setText("客户订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_green));
					holder.userTypeText.setBackgroundResource(R.drawable.box_green_border);
				}else {
					holder.userTypeText.setText("我的订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_blue));
					holder.userTypeText.setBackgroundResource(R.drawable.box_blue_border);
				}
				holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
				holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
				holder.stateButton.setText("受理中");
				holder.stateButton.setClickable(false);
				holder.payButton.setClickable(false);
			}else if (!TextUtils.isEmpty(order.getCurrentState()) && order.getCurrentState().equals("已发货")) {
				holder.userLayout.setVisibility(View.VISIBLE);
				// Only the seller's own shipped order gets an active confirm-receipt button; a
				// customer's shipped order shows a greyed "已发货" label.
				if (order.getZusertype().contains("1")) {
					holder.payButton.setVisibility(View.GONE);
					holder.stateButton.setVisibility(View.VISIBLE);
					holder.userTypeText.setText("客户订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_green));
					holder.userTypeText.setBackgroundResource(R.drawable.box_green_border);
					holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
					holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
					holder.stateButton.setText("已发货");
					holder.stateButton.setClickable(false);
					holder.payButton.setClickable(false);
				}else {
					holder.userTypeText.setText("我的订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_blue));
					holder.userTypeText.setBackgroundResource(R.drawable.box_blue_border);
					holder.payButton.setVisibility(View.GONE);
					holder.stateButton.setVisibility(View.VISIBLE);
					holder.stateButton.setTextColor(context.getResources().getColor(R.color.white));
					holder.stateButton.setBackgroundResource(R.drawable.btn_round_conner_orange);
					holder.stateButton.setText("确定签收");
					holder.stateButton.setClickable(true);
					holder.payButton.setClickable(false);
					// Set after setClickable(true); setOnClickListener also makes the button
					// clickable.
					holder.stateButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(final View v) {
							DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Same argument order as the cancel task, so sendFinishRequest
									// reads params the same way.
									new FinishOrderTask().execute(order.getZpay_orderid(),order);
								}
							};
							new AlertDialog.Builder(context).setTitle("亲，您已经收到该商品了吗")
									.setPositiveButton("确定", onClickListener)
									.setNegativeButton("取消", null)
									.show();
						}
					});
				}
			}else if (!TextUtils.isEmpty(order.getCurrentState()) && order.getCurrentState().equals("已完成")) {
				holder.payButton.setVisibility(View.GONE);
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.userLayout.setVisibility(View.VISIBLE);
				if (order.getZusertype().contains("1")) {
					holder.userTypeText.setText("客户订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_green));
					holder.userTypeText.setBackgroundResource(R.drawable.box_green_border);
				}else {
					holder.userTypeText.setText("我的订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_blue));
					holder.userTypeText.setBackgroundResource(R.drawable.box_blue_border);
				}
				holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
				holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
				holder.stateButton.setText("已完成");
				holder.stateButton.setClickable(false);
				holder.payButton.setClickable(false);
			}else if (!TextUtils.isEmpty(order.getCurrentState()) && order.getCurrentState().equals("已取消")) {
				holder.payButton.setVisibility(View.GONE);
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.userLayout.setVisibility(View.VISIBLE);
				if (order.getZusertype().contains("1")) {
					holder.userTypeText.setText("客户订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_green));
					holder.userTypeText.setBackgroundResource(R.drawable.box_green_border);
				}else {
					holder.userTypeText.setText("我的订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_blue));
					holder.userTypeText.setBackgroundResource(R.drawable.box_blue_border);
				}
				holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
				holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
				holder.stateButton.setText("已取消");
				holder.stateButton.setClickable(false);
				holder.payButton.setClickable(false);
			}else if (!TextUtils.isEmpty(order.getCurrentState()) && order.getCurrentState().equals("已退款")) {
				holder.payButton.setVisibility(View.GONE);
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.userLayout.setVisibility(View.VISIBLE);
				if (order.getZusertype().contains("1")) {
					holder.userTypeText.setText("客户订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_green));
					holder.userTypeText.setBackgroundResource(R.drawable.box_green_border);
				}else {
					holder.userTypeText.setText("我的订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_blue));
					holder.userTypeText.setBackgroundResource(R.drawable.box_blue_border);
				}
				holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
				holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
				holder.stateButton.setText("已退款");
				holder.stateButton.setClickable(false);
				holder.payButton.setClickable(false);
			}else if (!TextUtils.isEmpty(order.getCurrentState()) && order.getCurrentState().equals("转账待确认")) {
				holder.payButton.setVisibility(View.GONE);
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.userLayout.setVisibility(View.VISIBLE);
				if (order.getZusertype().contains("1")) {
					holder.userTypeText.setText("客户订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_green));
					holder.userTypeText.setBackgroundResource(R.drawable.box_green_border);
				}else {
					holder.userTypeText.setText("我的订单");
					holder.userTypeText.setTextColor(context.getResources().getColor(R.color.order_manager_blue));
					holder.userTypeText.setBackgroundResource(R.drawable.box_blue_border);
				}
				holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
				holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
				holder.stateButton.setText("转账待确认");
				holder.stateButton.setClickable(false);
				holder.payButton.setClickable(false);
			}else {
				// Unknown or empty state: both buttons and the order-type label are hidden,
				// leaving only the order and goods fields.
				holder.stateButton.setVisibility(View.GONE);
				holder.payButton.setVisibility(View.GONE);
				holder.userLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// The stack trace is the only trace of a failed bind; the row is returned as bound so
			// far.
			e.printStackTrace();
		}
		return view;
	}
	
	

	/**
	 * Child views of one inflated row, looked up once and stored as the row's tag.
	 */
	class ViewHolder {
		ImageView itemImage;
		TextView shopNameText;
		TextView priceText;
		TextView quantityText;
		TextView buyerText;
		TextView consigneeText;
		TextView phoneText;
		TextView addressText;
		TextView orderNoText;
		TextView orderTimeText;
		Button stateButton;
		Button payButton;
		LinearLayout userLayout;
		TextView userTypeText;
	}
	
	/*
	 * 取消订单
	 */
	
	class CancelOrderTask extends AsyncTask{
		private OrderManagerOrderEntity order;
		/**
		 * Runs on AsyncTask's worker thread, so it must not touch views; its return value goes to
		 * onPostExecute.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return sendCancelRequest(params);
		}
		/**
		 * Runs on the main thread; the cast holds because sendCancelRequest returns a String or
		 * null.
		 */
		@Override
		protected void onPostExecute(Object result) {
			handleResult((String)result);
		}
		
		/**
		 * Runs on the worker thread. params[0] must be the pay order id String and params[1] the
		 * order, matching the execute call in getView. The order is kept in a field because
		 * onPostExecute runs on the main thread after doInBackground finishes and needs it.
		 */
		protected String sendCancelRequest(Object... params){
			order = (OrderManagerOrderEntity) params[1];
			String httpResult = null;
			try {
				// If both checks are false the user is told there is no network and null is
				// returned without a request.
				boolean hasWifi = NetworkUtils.isWifiConnected();
				boolean hasMobile = NetworkUtils.isMobileConnected();
				if (hasWifi || hasMobile) {
					String pay_orderid = (String) params[0];
					JSONObject parameterJson = new JSONObject();
					// orderAction names the operation in the JSON body; the confirm-receipt
					// request sends no such field.
					parameterJson.put("orderAction", "cancelorder_info");
					parameterJson.put("pay_orderid", pay_orderid);
					// A null userEntity throws here; the catch below then returns null without
					// posting any message.
					parameterJson.put("seller_id", userEntity.getSeller_id());
					String parameter = parameterJson.toString();
					HttpClient httpClient = new HttpClient();
					// Posts the JSON body to the cancel endpoint from ApiConfig; a null reply is
					// reported with the same no-network text.
					httpResult = httpClient.post(parameter, ApiConfig.cancelOrderUrl, ApiConfig.apiUrl);
					if (httpResult == null) {
						MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
					}
				}else {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
				}
			} catch (Exception e) {
				// An exception from the checks or the request leaves httpResult null and posts no
				// message.
				e.printStackTrace();
			}
			// Null when there is no network or the request fails, both told to the user above.
			// onCancelOrderResult then fails to parse it, and the catch there leaves the list
			// unchanged.
			return httpResult;
		}
		
		/**
		 * Passes the reply with the order stored by sendCancelRequest to the adapter's handler.
		 */
		protected void handleResult(String result){
			onCancelOrderResult(result,order);
		}
	}
	
	
	/**
	 * Runs on the main thread with the server reply for the order the button was tapped on. A null
	 * or non-JSON reply throws inside the try, so only the loading dialog is dismissed.
	 */
	private void onCancelOrderResult(String result,OrderManagerOrderEntity order) {
		try {
			// Dismissed first, so the loading dialog closes whatever the reply holds.
			LoadingDialogUtil.dismiss();
			JSONObject jsonObject = new JSONObject(result);
			// A reply without a Message key is reported as no data.
			if(!jsonObject.has("Message")) {
				MaisidiApplication.getInstance().handler.obtainMessage(0, "没有数据").sendToTarget();
			}else {
				// Only Message "成功" counts as success; "数据错误" is passed on as is, and any other
				// text is reported as no data.
				if (jsonObject.getString("Message").equals("成功")) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "订单取消成功").sendToTarget();
					// This entity is the same object held in list, so setting its state here is
					// what makes the redraw show the row in the greyed "已取消" state.
					order.setCurrentState("已取消");
					// Receivers registered for this action get the updated entity, which putExtra
					// accepts only as Serializable or Parcelable.
					context.sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_ORDER_CLOSE").putExtra("entity", order));
					// Redraws the visible rows from the changed list.
					notifyDataSetChanged();
					// Only a successful cancel starts SellerBasicInfoService.
					context.startService(new Intent(context,SellerBasicInfoService.class));
					LoadingDialogUtil.dismiss();
				}else if (jsonObject.getString("Message").equals("数据错误")) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "数据错误").sendToTarget();
				}else {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "没有数据").sendToTarget();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 确定签收
	 */
	class FinishOrderTask extends AsyncTask{
		/**
		 * Set by sendFinishRequest on the worker thread and read by handleResult on the main
		 * thread after it finishes.
		 */
		private OrderManagerOrderEntity order;
		private String tag = getClass().getSimpleName();
		@Override
		protected Object doInBackground(Object... params) {
			return sendFinishRequest(params);
		}
		@Override
		protected void onPostExecute(Object result) {
			handleResult((String)result);
		}
		
		/**
		 * Same network checks, messages and null result as sendCancelRequest; the body holds only
		 * pay_orderid and seller_id and goes to finishOrderUrl.
		 */
		protected String sendFinishRequest(Object... params){
			order = (OrderManagerOrderEntity) params[1];
			String httpResult = null;
			try {
				boolean hasWifi = NetworkUtils.isWifiConnected();
				boolean hasMobile = NetworkUtils.isMobileConnected();
				if (hasWifi || hasMobile) {
					String pay_orderid = (String) params[0];
					JSONObject parameterJson = new JSONObject();
					parameterJson.put("pay_orderid", pay_orderid);
					parameterJson.put("seller_id", userEntity.getSeller_id());
					String parameter = parameterJson.toString();
					HttpClient httpClient = new HttpClient();
					httpResult = httpClient.post(parameter, ApiConfig.finishOrderUrl, ApiConfig.apiUrl);
					if (httpResult == null) {
						MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
					}
				}else {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return httpResult;
		}
		
		/**
		 * Passes the reply with the order stored by sendFinishRequest to the adapter's handler.
		 */
		protected void handleResult(String result){
			onFinishOrderResult(result,order);
		}
	}
	
	/**
	 * Same flow as onCancelOrderResult, except success marks the order completed and no service is
	 * started.
	 */
	private void onFinishOrderResult(String result,OrderManagerOrderEntity order) {
		try {
			// Dismissed before parsing, so a null or non-JSON reply still closes the loading
			// dialog.
			LoadingDialogUtil.dismiss();
			JSONObject jsonObject = new JSONObject(result);
			if(!jsonObject.has("Message")) {
				MaisidiApplication.getInstance().handler.obtainMessage(0, "没有数据").sendToTarget();
			}else {
				if(jsonObject.getString("Message").equals("成功")) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "修改成功").sendToTarget();
					// Moves the shared entity to "已完成", which the next getView shows as a greyed,
					// unclickable state.
					order.setCurrentState("已完成");
					// Uses its own broadcast action, separate from the cancel one, carrying the
					// updated entity.
					context.sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_ORDER_FINISH").putExtra("entity", order));
					notifyDataSetChanged();
					LoadingDialogUtil.dismiss();
				}else if(jsonObject.getString("Message").equals("数据错误")) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "数据错误").sendToTarget();
				}else {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "没有数据").sendToTarget();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
