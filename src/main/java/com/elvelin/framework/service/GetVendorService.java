/*
 * Fetches a vendor text for the stored seller and caches it in AppPreferences under "vendor_text".
 * Each handled intent starts a VendorTask. When the network is available, the task posts
 * {"goodAction":"get_vendor","seller_id":<id>} to the vendor endpoint, then parses the reply into
 * a VendorResponse.
 */
package com.elvelin.framework.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.http.response.VendorResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取供销商文案
 */
public class GetVendorService extends IntentService {

	private static String tag = GetVendorService.class.getSimpleName();

	public GetVendorService() {
		super(tag);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		new VendorTask().execute();
	}

	public class VendorTask extends AsyncTask<String, Void, String> {

		private String tag = this.getClass().getSimpleName();

		@Override
		protected String doInBackground(String... params) {
			return fetchVendor(params);
		}

		@Override
		protected void onPostExecute(String s) {
			saveVendor(s);
		}

		protected String fetchVendor(String... params) {
			String response = null;
			try {
				if (NetworkUtils.isNetworkAvailable()) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("goodAction", "get_vendor");
					// seller_id falls back to 0 when none is stored, and the request is still
					// sent.
					jsonObject.put("seller_id", AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
					response = new HttpClient().post(jsonObject.toString(), ApiConfig.VENDOR_ACTION, ApiConfig.VENDOR_URL);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * Stores nothing when parsing yields null or the reply has no Data, so any text cached
		 * earlier stays in place.
		 */
		protected void saveVendor(String s) {
			VendorResponse response = JsonUtils.fromJson(s, VendorResponse.class);
			if (response != null) {
				if (response.Data != null) {
					AppPreferences.getInstance().put("vendor_text", response.Data.text);
				}
			}
		}
	}
}
