/*
 * Fetches the current seller's basic profile, saves it through UserManager and reports the outcome
 * with a broadcast. onHandleIntent passes the result of fetchBasicInfo straight into
 * handleBasicInfo. The broadcast is sent even when the fetch fails: it carries the parsed
 * UserEntity on success and a message in every case.
 */
package com.elvelin.framework.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.UserManager;
import com.juhuahui.meifanbar.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取卖家基本资料
 */
public class SellerBasicInfoService extends IntentService {

    private static String tag = SellerBasicInfoService.class.getSimpleName();

    public SellerBasicInfoService() {
        super(tag);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs the request on this worker thread, so the service lives until the broadcast is sent.
        BasicInfoTask task = new BasicInfoTask();
        task.handleBasicInfo(task.fetchBasicInfo());
    }

    class BasicInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return fetchBasicInfo(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handleBasicInfo(s);
        }

        protected String fetchBasicInfo(String... params) {
            String response = null;
            // The seller id comes from the string preference "euserId". When it is missing or
            // empty, no request is made and the result is null.
            String sellerId = AppPreferences.getInstance().getPreferences().getString("euserId", null);
            if (!TextUtils.isEmpty(sellerId)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sellerAction", "seller_basic_info");
                    jsonObject.put("seller_id", sellerId);
                    response = new HttpClient().post(jsonObject.toString(), ApiConfig.SELLER_ACTION, ApiConfig.SELLER_URL);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        /**
         * Only Code "0000" saves the user and fills "entity". A null or empty reply, a failed
         * parse or any other code still sends the broadcast, with a null entity.
         */
        protected void handleBasicInfo(String s) {
            UserEntity userEntity = null;
            SellerBasicInfoResponse response = null;
            if (!TextUtils.isEmpty(s)) {
                response = JsonUtils.fromJson(s, SellerBasicInfoResponse.class);
                if (response != null && !TextUtils.isEmpty(response.Code)) {
                    if (response.Code.equals("0000")) {
                        userEntity = response.Data;
                        UserManager.saveUser(userEntity);
                    }
                }
            }
            // The "Message" extra is the server's Message when it is non-empty, otherwise the
            // local myself_info_err string. This fallback applies whatever the Code is, including
            // "0000".
            sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_SELLER_BASIC_INFO").putExtra("entity", userEntity)
                    .putExtra("Message", response != null && !TextUtils.isEmpty(response.Message) ? response.Message : getString(R.string.myself_info_err)));
        }
    }

    /**
     * Reply shape for the seller info call: BaseResponse's Code and Message plus the profile in
     * Data.
     */
    public class SellerBasicInfoResponse extends BaseResponse implements Serializable {

        private static final long serialVersionUID = 1L;
        public UserEntity Data;
    }
}
