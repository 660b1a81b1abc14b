/*
 * Builds a ListView as its whole content and fills it from one reward-task request. load() chooses
 * the adapter, row type, action and parameter. list() shows a progress dialog, posts the request
 * off the main thread, parses the reply with a Gson type, and appends Data to the adapter's rows.
 * Subclasses change only load(), as the records screen does.
 */
package com.elvelin.framework.bountytask.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.adapter.BountyPartUsetAdapter;
import com.elvelin.framework.bountytask.entity.BountyPartUserEntity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.juhuahui.meifanbar.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/** The participants of one task (task id in extra "HotFragmentEntity"); the records screen lists the same way. */
public class BountyPartUserActivity extends SuperActivity {

	/**
	 * Generic reply shape. The TypeToken passed to list() supplies T, which erasure would
	 * otherwise lose.
	 */
	static class ListResponse<T> {
		String Code, Message;
		List<T> Data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The one place the screen's data request starts; subclasses override load() to change
		// what is requested.
		load();
	}

	void load() {
		BountyPartUsetAdapter adapter = new BountyPartUsetAdapter(this);
		// The extra holds the task id, sent as t_id. If the extra is missing, JSONObject.put with
		// a null value leaves the key out of the request.
		list(adapter, adapter.getList(), new TypeToken<ListResponse<BountyPartUserEntity>>() {}.getType(),
				"get_task_join_list", "t_id", getIntent().getStringExtra("HotFragmentEntity"));
	}

	/** Shows adapter and adds to rows the Data answered to action, sent with key = value. */
	<T> void list(final BaseAdapter adapter, final List<T> rows, final Type type, final String action, final String key, final String value) {
		ListView view = new ListView(this);
		// The adapter is set before loading, so the list is empty until onPostExecute appends
		// rows.
		setContentView(view);
		view.setAdapter(adapter);
		showProgressDialog(R.string.loading);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					JSONObject jo = new JSONObject();
					jo.put("RewardTaskAction", action);
					jo.put(key, value);
					return new HttpClient().post(jo.toString(), ApiConfig.rewardTaskAction, ApiConfig.serviceUrl);
				} catch (JSONException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				hideProgressDialog();
				ListResponse<T> resp = JsonUtils.fromJson(result, type);
				// Only Code "0000" counts as success. An unparsed reply shows the generic data
				// error; any other code shows the server's Message.
				if (resp == null || !"0000".equals(resp.Code)) {
					if (resp == null) showToast(R.string.dataerr); else showToast(resp.Message);
					return;
				}
				// Rows are appended to the existing list, and the adapter is then told to redraw.
				rows.addAll(resp.Data);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}
}
