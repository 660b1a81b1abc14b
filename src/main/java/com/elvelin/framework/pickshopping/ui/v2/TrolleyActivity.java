/*
 * Shows the signed-in user's cart as an expandable list of TrolleyV2Entity groups, each holding
 * ProductCartInfo items. All of them live in the one list owned by TrolleyAdapter, which the code
 * reads and changes through getList(). LoadTask fetches the cart and refills that list. The edit
 * toggle swaps the checkout button for a delete button, and deleting the checked items runs
 * DeleteTask, which on success clears the list and starts LoadTask again. Checkout hands a pruned
 * copy of the checked items to SubmitActivity, and a broadcast after order submission makes
 * DeleteTask remove those items and, on success, close the screen.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.adapter.TrolleyAdapter;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.pickshopping.ui.v2.response.TrolleyV2Response;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.UserManager;
import com.google.gson.reflect.TypeToken;
import com.juhuahui.meifanbar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车
 */
public class TrolleyActivity extends SuperActivity implements View.OnClickListener {
	/**
	 * Shown only when a successful load leaves the list empty.
	 */
	private LinearLayout trolley_empty;
	private ExpandableListView listView;
	private TrolleyAdapter adapter;
	/**
	 * Footer controls; resetView returns the select-all box to unchecked and the total and
	 * checkout texts to zero.
	 */
	public CheckBox trolley_parent;
	public TextView trolley_total, trolley_count, trolley_delete;
	private TextView option_text;
	/**
	 * Read once in onCreate; both tasks send its seller id as user_id.
	 */
	private UserEntity userEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trolley);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		// The custom bar view fills the whole action bar, and DISPLAY_SHOW_CUSTOM alone drops the
		// default title and home button so only this view shows.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(customNav, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The back and title views are inside the inflated custom view, which is now part of the
		// window, so the activity's findViewById reaches them.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.shopping_trolley);

		// Listens for one action only; registered for the activity's lifetime and unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.juhuahui.meifanbar.ACTION_ISDEL_ORDER_SUBMIT_FINISH");
		// API 33 added the export flag. Not exported keeps broadcasts from other apps out of this
		// receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		// The visible text doubles as the mode flag: onClick compares it with the edit and
		// complete strings to decide which way to switch.
		option_text = (TextView) findViewById(R.id.option_text);
		option_text.setVisibility(View.VISIBLE);
		option_text.setOnClickListener(this);
		option_text.setText(R.string.edit);

		listView = (ExpandableListView) findViewById(R.id.list);
		trolley_empty = (LinearLayout) findViewById(R.id.trolley_empty);
		// Groups get no indicator arrow and the listener consumes every group click, so groups
		// cannot collapse; LoadTask expands each one after loading.
		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		userEntity = UserManager.getUserEntity();
		// The adapter receives this activity and the user; every later change goes through
		// adapter.getList() followed by notifyDataSetChanged.
		adapter = new TrolleyAdapter(this, userEntity);
		listView.setAdapter(adapter);

		trolley_parent = (CheckBox) findViewById(R.id.trolley_parent);
		trolley_delete = (TextView) findViewById(R.id.trolley_delete);
		trolley_count = (TextView) findViewById(R.id.trolley_count);
		trolley_parent.setOnClickListener(this);
		trolley_delete.setOnClickListener(this);
		trolley_count.setOnClickListener(this);
		trolley_count.setText(String.format(getString(R.string.trolley_v2_billing), 0));
		trolley_total = (TextView) findViewById(R.id.trolley_total);
		resetView();

		// The dialog is hidden when LoadTask's result is handled, on success or failure.
		showProgressDialog(R.string.loading);
		new LoadTask().execute();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra holds the groups that were passed to SubmitActivity, already pruned to
			// checked items; every item id in them is flattened into one list.
			if (intent != null) {
				if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_ISDEL_ORDER_SUBMIT_FINISH")) {
					@SuppressWarnings({ "unchecked" })
					List<TrolleyV2Entity> data = (List<TrolleyV2Entity>) intent.getSerializableExtra("list");
					List<Long> list = new ArrayList<Long>();
					for (int i = 0; i < data.size(); i++) {
						for (int j = 0; j < data.get(i).ProductCartInfo.size(); j++) {
							list.add(data.get(i).ProductCartInfo.get(j).Id);
						}
					}
					// true marks the after-submit path, so on success DeleteTask finishes the
					// activity instead of reloading; no progress dialog is shown for it.
					new DeleteTask().execute(list, true);
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_back://返回
			finish();
			break;
		case R.id.option_text://编辑、完成
			if (option_text.getText().equals(getString(R.string.edit))) {
				option_text.setText(R.string.complete);
				// Edit mode makes delete visible and checkout INVISIBLE, which keeps its space in
				// the layout.
				trolley_delete.setVisibility(View.VISIBLE);
				trolley_count.setVisibility(View.INVISIBLE);
			} else if (option_text.getText().equals(getString(R.string.complete))) {
				resetOptionView();
			}
			break;
		case R.id.trolley_parent://全选
			// isChecked is read after the click toggled the box, so it is the new select-all state
			// the adapter applies.
			adapter.onParentViewClick(((CheckBox) view).isChecked());
			break;
		case R.id.trolley_delete://删除
			// Collects the ids of every checked item across all groups; final so the dialog's
			// button listener can capture it.
			final List<Long> selectIds = new ArrayList<Long>();
			for (int i = 0; i < adapter.getList().size(); i++) {
				for (int j = 0; j < adapter.getList().get(i).ProductCartInfo.size(); j++) {
					ProductCartInfoEntity info = adapter.getList().get(i).ProductCartInfo.get(j);
					if (info.checked) {
						selectIds.add(info.Id);
					}
				}
			}
			if (selectIds == null || selectIds.size() == 0) {
				showToast(R.string.trolley_v2_tip_delete);
			} else {
				// Not cancelable, so only a button closes it; the negative button has no listener
				// and just dismisses.
				new AlertDialog.Builder(this)
						.setCancelable(false)
						.setMessage(R.string.trolley_v2_dialog_msg)
						.setPositiveButton(R.string.trolley_v2_dialog_btn_positive, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								showProgressDialog(R.string.loading);
								new DeleteTask().execute(selectIds, false);
							}
						}).setNegativeButton(R.string.trolley_v2_dialog_btn_negative, null).show();
			}
			break;
		case R.id.trolley_count://结算
			// The JSON round trip builds a separate copy, so the pruning below never changes the
			// adapter's list. Example: group A with one checked and one unchecked item plus group
			// B with one unchecked item leaves A with one item after the first loop, and the
			// second loop drops the now empty B.
			List<TrolleyV2Entity> data = JsonUtils.fromJson(JsonUtils.toJson(adapter.getList()), new TypeToken<List<TrolleyV2Entity>>() {}.getType());
			// Both loops run backwards so remove(index) never shifts an element that has not been
			// visited yet.
			for (int i = data.size() - 1; i >= 0; i--) {
				for (int j = data.get(i).ProductCartInfo.size() - 1; j >= 0; j--) {
					if (!data.get(i).ProductCartInfo.get(j).checked) {
						data.get(i).ProductCartInfo.remove(j);
					}
				}
			}

			for (int i = data.size() - 1; i >= 0; i--) {
				TrolleyV2Entity entity = data.get(i);
				if (entity.ProductCartInfo == null || entity.ProductCartInfo.size() == 0) {
					data.remove(i);
				}
			}

			// Nothing checked means a toast instead of navigation.
			if (data == null || data.size() == 0) {
				showToast(R.string.submit_v2_tip_submit);
			} else {
				startActivity(new Intent(this, SubmitActivity.class).putExtra("list", (Serializable) data).putExtra("istrolley", true).putExtra("isglobal", false));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves edit mode: checkout visible, delete hidden, text back to edit.
	 */
	private void resetOptionView() {
		option_text.setText(R.string.edit);
		trolley_count.setVisibility(View.VISIBLE);
		trolley_delete.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only resets the footer display; item checked flags in the list are left as they are.
	 */
	private void resetView() {
		trolley_parent.setChecked(false);
		trolley_total.setText(String.format(getString(R.string.trolley_v2_total), 0));
		trolley_count.setText(String.format(getString(R.string.trolley_v2_billing), 0));
	}

	/**
	 * 删除购物车
	 */
	private class DeleteTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
		 * visible to the UI-thread callback.
		 */
		private boolean afterOrderSubmit;

		@Override
		protected Object doInBackground(Object... params) {
			return sendDeleteRequest(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onDeleteResult((String) result);
		}

		/**
		 * 发送删除请求
		 * 
		 * @param params
		 */
		protected String sendDeleteRequest(Object... params) {
			// Any exception leaves response null and passes it on; the handler then shows an error
			// toast, or onDeleteResult's catch stops it if parsing throws.
			String response = null;
			try {
				JSONObject obj = new JSONObject();
				// Body is {"orderAction":"delcart_info","user_id":seller id,"id":[ids...]}.
				obj.put("orderAction", "delcart_info");
				obj.put("user_id", userEntity.getSeller_id());

				JSONArray arr = new JSONArray();
				List<Long> list = (List<Long>) params[0];
				afterOrderSubmit = (Boolean) params[1];
				for (Long id : list) {
					arr.put(id);
				}
				obj.put("id", arr);
				response = new HttpClient().post(obj.toString(), ApiConfig.ORDER_ACTION, ApiConfig.ORDER_URL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * 删除结果
		 * 
		 * @param result
		 */
		protected void onDeleteResult(String result) {
			// Exceptions while handling are only printed, so a bad response leaves the screen as
			// it is.
			try {
				handleDeleteResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void handleDeleteResponse(String response) throws Exception {
			// Hidden first so it disappears whatever the outcome; on the broadcast path none is
			// showing.
			hideProgressDialog();
			StringResponse entity = JsonUtils.fromJson(response, StringResponse.class);
			// Success only when Code is exactly "0000".
			if (entity != null && !TextUtils.isEmpty(entity.Code) && entity.Code.equals("0000")) {
				if (afterOrderSubmit) {
					finish();
				} else {
					resetView();
					resetOptionView();
					// The list is emptied and redrawn before reloading so removed items do not
					// stay visible while LoadTask runs.
					adapter.getList().clear();
					adapter.notifyDataSetChanged();
					showProgressDialog(R.string.loading);
					new LoadTask().execute();
				}
			} else {
				// The server's Message is preferred; without one a generic request error toast is
				// shown.
				if (entity != null && !TextUtils.isEmpty(entity.Message)) {
					showToast(entity.Message);
				} else {
					showToast(R.string.requesterror);
				}
			}
		}
	}

	/**
	 * 加载购物车数据
	 */
	private class LoadTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return requestCartList(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onLoadResult((String) result);
		}

		/**
		 * 加载购物车数据
		 * 
		 * @param params
		 */
		protected String requestCartList(String... params) {
			String response = null;
			try {
				JSONObject obj = new JSONObject();
				// Body is {"orderAction":"getcart_prostage_info","user_id":seller id}; the task's
				// params are not sent.
				obj.put("orderAction", "getcart_prostage_info");
				obj.put("user_id", userEntity.getSeller_id());
				response = new HttpClient().post(obj.toString(), ApiConfig.ORDER_ACTION, ApiConfig.ORDER_URL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * 加载结果
		 * 
		 * @param result
		 */
		protected void onLoadResult(String result) {
			try {
				handleCartResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void handleCartResponse(String response) throws Exception {
			hideProgressDialog();
			TrolleyV2Response entity = JsonUtils.fromJson(response, TrolleyV2Response.class);
			if (entity != null && !TextUtils.isEmpty(entity.Code) && entity.Code.equals("0000")) {
				// Contents are replaced in place because the adapter holds this list instance; a
				// null Data gives an empty cart.
				adapter.getList().clear();
				if (entity.Data != null) {
					adapter.getList().addAll(entity.Data);
				}
				adapter.notifyDataSetChanged();
				trolley_empty.setVisibility((adapter.getList().size() == 0) ? View.VISIBLE : View.GONE);
				// Expanding every group keeps all items in view, since group clicks are consumed.
				for (int i = 0; i < adapter.getList().size(); i++) {
					listView.expandGroup(i);
				}
			} else {
				// On failure the previously shown list stays as it was.
				if (entity != null && !TextUtils.isEmpty(entity.Message)) {
					showToast(entity.Message);
				} else {
					showToast(R.string.requesterror);
				}
			}
		}
	}
}
