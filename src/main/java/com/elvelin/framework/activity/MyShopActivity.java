/*
 * Inflates the shop layout in onCreate and wires the goods entry to start ShoppingManageActivity,
 * passing no extras in the intent.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myshop.shopping.manage.ui.ShoppingManageActivity;
import com.juhuahui.meifanbar.R;

/** The seller's shop screen; its one entry opens the shop's goods. */
public class MyShopActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shop);
        // The layout must be set first, because findViewById looks only in the content view and
        // gives null when the id is absent, so this call would then throw a NullPointerException.
        findViewById(R.id.myshop_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyShopActivity.this, ShoppingManageActivity.class));
            }
        });
    }
}
