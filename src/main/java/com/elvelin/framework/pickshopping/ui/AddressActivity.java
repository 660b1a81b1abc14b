/*
 * Builds on CartListActivity by posting getuser_address for the user's seller id and turning each
 * answer item into a row that returns its AddressEntity. The add button opens
 * EdtAddAddressActivity with all of this screen's extras. When that screen answers RESULT_OK, its
 * Intent is passed straight through as this screen's result, so the caller always reads the
 * "AddressEntity" extra.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.util.JsonUtils;
import com.juhuahui.meifanbar.R;

import org.json.JSONObject;

/** Picks one of the user's addresses, or a new one added with EdtAddAddressActivity, and returns it as AddressEntity. */
public class AddressActivity extends CartListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "UserEntity" extra is required, and its seller id is sent as user_id.
        UserEntity user = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        load(ApiConfig.ADDRESS_ACTION_PATH, ApiConfig.ADDRESS_SERVER_URL, "addressAction", "getuser_address", "user_id", user.getSeller_id());
        Button add = (Button) findViewById(R.id.cart_list_ok);
        add.setText(R.string.address_add);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // putExtras copies every extra, including the UserEntity that
                // EdtAddAddressActivity reads.
                startActivityForResult(new Intent(AddressActivity.this, EdtAddAddressActivity.class).putExtras(getIntent()), ApiConfig.REQUEST_CODE_ADDRESS);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add or any other request code leaves this list open.
        if (requestCode == ApiConfig.REQUEST_CODE_ADDRESS && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    protected void addRow(JSONObject o) {
        AddressEntity entity = JsonUtils.fromJson(o.toString(), AddressEntity.class);
        // The row shows the name, two spaces and the mobile number, then a newline and the address
        // parts run together; a null field prints as "null".
        addPick(entity.getAccept_name() + "  " + entity.getMobile() + "\n" + entity.getProvince_name()
                + entity.getCity_name() + entity.getArea_name() + entity.getAddress(), new Intent().putExtra("AddressEntity", entity));
    }
}
