/*
 * Background task that posts a JSON body naming the action, the stored seller_id and the stored
 * bounty_activityname to the reward-task endpoint. It returns the raw response string.
 */
package com.elvelin.framework.bounty.adapter;

import android.os.AsyncTask;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports one step of a share (from the screen in pref bounty_activityname) to the server. */
abstract class ShareReportTask extends AsyncTask<Void, Void, String> {
	private final String action;

	ShareReportTask(String action) {
		this.action = action;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			JSONObject json = new JSONObject();
			json.put("RewardTaskAction", action);
			// A missing seller_id falls back to 0 and a missing activity name to an empty string,
			// so a report is still sent.
			json.put("seller_id", AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
			json.put("activity", AppPreferences.getInstance().getPreferences().getString("bounty_activityname", ""));
			return new HttpClient().post(json.toString(), ApiConfig.REWARD_TASK_URL, ApiConfig.SERVER_URL);
		} catch (JSONException e) {
			// If the JSON cannot be built, the result is null and no request is made.
			return null;
		}
	}
}
