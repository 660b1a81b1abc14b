/*
 * Runs one update check per start intent on the IntentService worker thread. It posts check_update
 * with the installed version code, parses the answer into UpdateResponse, and broadcasts the
 * result.
 */
package com.elvelin.framework.service;

import android.app.IntentService;
import android.content.Intent;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.VersionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the server for a newer version and broadcasts its answer (ACTION_APP_UPDATE, extra response). */
public class CheckUpdateService extends IntentService {

	public CheckUpdateService() {
		// The name labels the worker thread.
		super("CheckUpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			JSONObject json = new JSONObject();
			json.put("configAction", "check_update");
			json.put("version_code", VersionUtils.getVersionCode());
			// A failed post returns null, which JsonUtils turns into a null response. The
			// broadcast still goes out, with a null response extra.
			String answer = new HttpClient().post(json.toString(), ApiConfig.CONFIG_ACTION, ApiConfig.CONFIG_URL);
			UpdateResponse response = JsonUtils.fromJson(answer, UpdateResponse.class);
			// Sent after every run that reaches this point, whether or not a newer version exists.
			// Receivers decide from the response.
			sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_APP_UPDATE").putExtra("response", response));
		} catch (JSONException e) {
			// If building the request throws, no broadcast is sent.
			e.printStackTrace();
		}
	}
}
