/*
 * Builds one EditText per entry in KEYS, tagged with its key. On save it puts every text into an
 * add_address request with the seller id as user_id and posts it in the background. A "0000" Code
 * turns Data into an AddressEntity that is returned with RESULT_OK; any other Code shows the
 * server's Message and keeps the form open. Fields are not checked locally, so empty ones are sent
 * as empty strings.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.juhuahui.meifanbar.R;

import org.json.JSONObject;

/** Adds an address on the server and returns it as AddressEntity. */
public class EdtAddAddressActivity extends SuperActivity {
    /**
     * KEYS and HINTS are parallel arrays, where the same index means the same field, so they must
     * keep the same length; KEYS are also the JSON names sent.
     */
    private static final String[] KEYS = {"accept_name", "mobile", "province_name", "city_name", "area_name", "address", "card_no"};
    private static final String[] HINTS = {"收货人", "手机号码", "省", "市", "区", "详细地址", "身份证号"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_list);
        // Needs the "UserEntity" extra, which AddressActivity forwards through putExtras.
        final UserEntity user = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        final LinearLayout items = (LinearLayout) findViewById(R.id.cart_list_items);
        for (int i = 0; i < KEYS.length; i++) {
            EditText edit = new EditText(this);
            edit.setHint(HINTS[i]);
            // The tag lets save find each field with findViewWithTag, independent of its position.
            edit.setTag(KEYS[i]);
            items.addView(edit);
        }
        View save = findViewById(R.id.cart_list_ok);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final JSONObject req = new JSONObject();
                try {
                    req.put("addressAction", "add_address").put("user_id", user.getSeller_id());
                    for (String key : KEYS) {
                        req.put(key, ((EditText) items.findViewWithTag(key)).getText().toString());
                    }
                } catch (Exception e) {
                    // A failure while building the body drops the click without any message.
                    return;
                }
                new AsyncTask<Void, Void, String>() {
                    protected String doInBackground(Void... p) {
                        // The post runs off the main thread; a null answer fails to parse below
                        // and shows requesterror.
                        return new HttpClient().post(req.toString(), ApiConfig.ADDRESS_ACTION_PATH, ApiConfig.ADDRESS_SERVER_URL);
                    }

                    protected void onPostExecute(String json) {
                        try {
                            JSONObject answer = new JSONObject(json);
                            // Only the exact string "0000" counts as success.
                            if (!"0000".equals(answer.getString("Code"))) {
                                showToast(answer.getString("Message"));
                                return;
                            }
                            AddressEntity entity = JsonUtils.fromJson(answer.getJSONObject("Data").toString(), AddressEntity.class);
                            // It uses the same extra name AddressActivity reads, so that screen
                            // can pass the Intent on untouched.
                            setResult(RESULT_OK, new Intent().putExtra("AddressEntity", entity));
                            finish();
                        } catch (Exception e) {
                            showToast(R.string.requesterror);
                        }
                    }
                }.execute();
            }
        });
    }
}
