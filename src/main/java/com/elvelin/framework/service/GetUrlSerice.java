/*
 * Fetches three configuration URLs from the config endpoint and caches each one in AppPreferences,
 * sending a broadcast after each value is stored. onStartCommand chooses which of the three
 * AsyncTasks to run from the intent's "action" extra, and runs all three when that extra is absent
 * or empty. Each task posts {"key": <key>} on a background thread. Back on the main thread, it
 * keeps only the reply text before the first '{'. The request key is also the preference key, and
 * the broadcast action is the same string used to request that URL, so a caller can ask for one
 * URL and listen for that action.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配置url
 */
public class GetUrlSerice extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no task; the platform passes one when it restarts a sticky service.
        if (intent != null) {
            if (intent.hasExtra("action") && !TextUtils.isEmpty(intent.getStringExtra("action"))) {
                String action = intent.getStringExtra("action");
                // An action that matches none of the three strings starts nothing; it does not
                // fall back to fetching all three.
                if (action.equals("com.juhuahui.meifanbar.ACTION_GET_PRODUCTBASEURL")) {
                    new ProductBaseUrlTask().execute("produbasecturl");
                } else if (action.equals("com.juhuahui.meifanbar.ACTION_GET_PRODUCTURL")) {
                    new ProductUrlTask().execute("producturl");
                } else if (action.equals("com.juhuahui.meifanbar.ACTION_GET_SHOPURL")) {
                    new ShopUrlTask().execute("shopurl");
                }
            } else {
                // The three tasks are independent: each saves and broadcasts its own result, and
                // one failing does not stop the others.
                new ProductBaseUrlTask().execute("produbasecturl");
                new ProductUrlTask().execute("producturl");
                new ShopUrlTask().execute("shopurl");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Stores its result under "produbasecturl". ProductUrlTask and ShopUrlTask repeat the same
     * fetch with their own key.
     */
    public class ProductBaseUrlTask extends AsyncTask<String, Void, String> {

        private String tag = this.getClass().getSimpleName();

        @Override
        protected String doInBackground(String... params) {
            return fetchUrl(params);
        }

        @Override
        protected void onPostExecute(String s) {
            saveUrl(s);
        }

        /**
         * Returns null without sending a request when the network is unavailable or the JSON body
         * cannot be built. onPostExecute then receives null and saveUrl skips it.
         */
        protected String fetchUrl(String... params) {
            String response = null;
            try {
                if (NetworkUtils.isNetworkAvailable()) {
                    String key = params[0];
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", key);
                    response = new HttpClient().post(jsonObject.toString(), ApiConfig.CONFIG_ACTION, ApiConfig.CONFIG_URL);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void saveUrl(String s) {
            if (!TextUtils.isEmpty(s)) {
                try {
                    // The URL is the reply text before the first '{', so "abc{...}" gives "abc".
                    // With no '{' in the reply, indexOf returns -1 and substring throws; the catch
                    // absorbs this and nothing is saved. A reply that starts with '{' gives an
                    // empty string, which is also skipped.
                    String url = s.substring(0, s.indexOf("{"));
                    if (!TextUtils.isEmpty(url)) {
                        AppPreferences.getInstance().put("produbasecturl", url);
                        // The broadcast goes out only after the value is in preferences, so
                        // receivers can read it back.
                        sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_GET_PRODUCTBASEURL"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class ProductUrlTask extends AsyncTask<String, Void, String> {

        private String tag = this.getClass().getSimpleName();

        @Override
        protected String doInBackground(String... params) {
            return fetchUrl(params);
        }

        @Override
        protected void onPostExecute(String s) {
            saveUrl(s);
        }

        protected String fetchUrl(String... params) {
            String response = null;
            try {
                if (NetworkUtils.isNetworkAvailable()) {
                    String key = params[0];
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", key);
                    response = new HttpClient().post(jsonObject.toString(), ApiConfig.CONFIG_ACTION, ApiConfig.CONFIG_URL);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void saveUrl(String s) {
            if (!TextUtils.isEmpty(s)) {
                try {
                    String url = s.substring(0, s.indexOf("{"));
                    if (!TextUtils.isEmpty(url)) {
                        AppPreferences.getInstance().put("producturl", url);
                        sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_GET_PRODUCTURL"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class ShopUrlTask extends AsyncTask<String, Void, String> {

        private String tag = this.getClass().getSimpleName();

        @Override
        protected String doInBackground(String... params) {
            return fetchUrl(params);
        }

        @Override
        protected void onPostExecute(String s) {
            saveUrl(s);
        }

        protected String fetchUrl(String... params) {
            String response = null;
            try {
                if (NetworkUtils.isNetworkAvailable()) {
                    String key = params[0];
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", key);
                    response = new HttpClient().post(jsonObject.toString(), ApiConfig.CONFIG_ACTION, ApiConfig.CONFIG_URL);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void saveUrl(String s) {
            if (!TextUtils.isEmpty(s)) {
                try {
                    String result = s.substring(0, s.indexOf("{"));
                    if (!TextUtils.isEmpty(result)) {
                        // The shop URL is the prefix followed by the seller_id stored at save
                        // time. For example, prefix "abc" and seller_id 42 give "abc42"; with no
                        // stored id the suffix is "0".
                        String sellerId = AppPreferences.getInstance().getPreferences().getInt("seller_id", 0) + "";
                        String url = result + sellerId;
                        AppPreferences.getInstance().put("shopurl", url);
                        sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_GET_SHOPURL"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
