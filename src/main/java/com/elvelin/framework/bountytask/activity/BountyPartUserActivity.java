package com.elvelin.framework.bountytask.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.adapter.BountyPartUsetAdapter;
import com.elvelin.framework.bountytask.entity.BountyPartUserEntity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.juhuahui.meifanbar.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The participants of one task (task id in extra "HotFragmentEntity"). */
public class BountyPartUserActivity extends SuperActivity {
	private BountyPartUsetAdapter adapter;

	static class PartUserResponse {
		String Code, Message;
		List<BountyPartUserEntity> Data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		setContentView(list);
		adapter = new BountyPartUsetAdapter(this);
		list.setAdapter(adapter);
		showProgressDialog(R.string.loading);
		new PartUserTask().execute(getIntent().getStringExtra("HotFragmentEntity"));
	}

	class PartUserTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jo = new JSONObject();
				jo.put("RewardTaskAction", "get_task_join_list");
				jo.put("t_id", params[0]);
				return new HttpClient().post(jo.toString(), ApiConfig.rewardTaskAction, ApiConfig.serviceUrl);
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			PartUserResponse resp = JsonUtils.fromJson(result, PartUserResponse.class);
			if (resp == null || !"0000".equals(resp.Code)) {
				if (resp == null) showToast(R.string.dataerr); else showToast(resp.Message);
				return;
			}
			adapter.getList().addAll(resp.Data);
			adapter.notifyDataSetChanged();
		}
	}
}
