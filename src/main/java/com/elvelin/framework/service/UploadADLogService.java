/*
 * Sends one coupon request for the stored seller and shows any server message through the
 * application handler. The request starts from onCreate, so it runs once per service instance.
 * Further start commands while the service is alive send nothing.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.yngmall.b2bapp.MaisidiApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadADLogService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new AdLogTask().execute();
	}

	public class AdLogTask extends AsyncTask<String, Void, String> {
		private String result = null;

		@Override
		protected String doInBackground(String... params) {
			return sendAdLog(params);
		}

		@Override
		protected void onPostExecute(String s) {
			handleResult(s);
		}

		protected String sendAdLog(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("CouponsAction", "AddCoupons");
				// seller_id defaults to 0 when none is stored, and no network check is made before
				// posting.
				jsonObject.put("seller_id", AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
				result = new HttpClient().post(jsonObject.toString(), ApiConfig.COUPONS_ACTION, ApiConfig.COUPONS_URL);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleResult(String s) {
			try {
				handleResponse(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void handleResponse(String result) {
			StringResponse response = JsonUtils.fromJson(result, StringResponse.class);
			if (response != null) {
				if (!TextUtils.isEmpty(response.Message)) {
					// A non-empty Message goes to the application's handler as a message with what
					// 0 and the text as its object.
					MaisidiApplication.getInstance().handler.obtainMessage(0, response.Message).sendToTarget();
				}
			}
			// The service stops once the reply is handled, so the next start creates a new
			// instance and sends again.
			stopSelf();
		}
	}
}
