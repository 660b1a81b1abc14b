package com.elvelin.framework.bountytask.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.adapter.BountyPartUserRecordAdapter;
import com.elvelin.framework.bountytask.entity.BountyPartUserRecordEntity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.UserManager;
import com.juhuahui.meifanbar.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The signed-in seller's task records. */
public class BountyPartUserRecordActivity extends SuperActivity {
	private BountyPartUserRecordAdapter adapter;

	static class RecordResponse {
		String Code, Message;
		List<BountyPartUserRecordEntity> Data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		setContentView(list);
		adapter = new BountyPartUserRecordAdapter(this);
		list.setAdapter(adapter);
		showProgressDialog(R.string.loading);
		new RecordTask().execute(UserManager.getUserEntity().getSeller_id());
	}

	class RecordTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jo = new JSONObject();
				jo.put("RewardTaskAction", "get_task_record_list");
				jo.put("seller_id", params[0]);
				return new HttpClient().post(jo.toString(), ApiConfig.rewardTaskAction, ApiConfig.serviceUrl);
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			RecordResponse resp = JsonUtils.fromJson(result, RecordResponse.class);
			if (resp == null || !"0000".equals(resp.Code)) {
				if (resp == null) showToast(R.string.dataerr); else showToast(resp.Message);
				return;
			}
			adapter.getList().addAll(resp.Data);
			adapter.notifyDataSetChanged();
		}
	}
}
