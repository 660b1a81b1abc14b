package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.util.JsonUtils;

import org.json.JSONObject;

/** Picks one of the user's addresses and returns it as AddressEntity. */
public class AddressActivity extends CartListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserEntity user = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        load(ApiConfig.ADDRESS_ACTION_PATH, ApiConfig.ADDRESS_SERVER_URL, "addressAction", "getuser_address", "user_id", user.getSeller_id());
    }

    protected void addRow(JSONObject o) {
        AddressEntity entity = JsonUtils.fromJson(o.toString(), AddressEntity.class);
        addPick(entity.getAccept_name() + "  " + entity.getMobile() + "\n" + entity.getProvince_name()
                + entity.getCity_name() + entity.getArea_name() + entity.getAddress(), new Intent().putExtra("AddressEntity", entity));
    }
}
