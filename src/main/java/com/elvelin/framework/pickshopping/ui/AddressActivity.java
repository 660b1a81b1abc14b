package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.juhuahui.meifanbar.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** Picks one of the user's addresses and returns it as AddressEntity. */
public class AddressActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_list);
        final UserEntity user = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... p) {
                try {
                    JSONObject req = new JSONObject().put("addressAction", "getuser_address").put("user_id", user.getSeller_id());
                    return new HttpClient().post(req.toString(), ApiConfig.ADDRESS_ACTION_PATH, ApiConfig.ADDRESS_SERVER_URL);
                } catch (Exception e) {
                    return null;
                }
            }

            protected void onPostExecute(String json) {
                try {
                    JSONArray list = new JSONObject(json).getJSONArray("Data");
                    LinearLayout items = (LinearLayout) findViewById(R.id.cart_list_items);
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject o = list.getJSONObject(i);
                        final AddressEntity entity = JsonUtils.fromJson(o.toString(), AddressEntity.class);
                        TextView row = new TextView(AddressActivity.this);
                        row.setPadding(16, 24, 16, 24);
                        row.setText(entity.getAccept_name() + "  " + entity.getMobile() + "\n" + entity.getProvince_name()
                                + entity.getCity_name() + entity.getArea_name() + entity.getAddress());
                        row.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                setResult(RESULT_OK, new Intent().putExtra("AddressEntity", entity));
                                finish();
                            }
                        });
                        items.addView(row);
                    }
                } catch (Exception e) {
                    showToast(R.string.requesterror);
                }
            }
        }.execute();
    }
}
