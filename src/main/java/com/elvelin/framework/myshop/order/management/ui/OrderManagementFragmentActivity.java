/*
 * Shows the seller's orders by adding one OrderSampleFragment2 into the order_management_content
 * container and making it visible once creation finishes. The seller comes from the UserEntity
 * extra or, failing that, from UserManager, and getUserData serves it back.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.os.Bundle;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.UserManager;
import com.juhuahui.meifanbar.R;

/** The shop's order list: hosts OrderSampleFragment2 and hands it the seller. */
public class OrderManagementFragmentActivity extends SuperActivity implements IUserData {
    private UserEntity userEntity;
    private OrderSampleFragment2 fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_management);
        // An explicit UserEntity extra wins over the user held by UserManager.
        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        if (userEntity == null) {
            userEntity = UserManager.getUserEntity();
        }
        fragment = new OrderSampleFragment2();
        getSupportFragmentManager().beginTransaction().add(R.id.order_management_content, fragment).commit();
    }

    /**
     * Runs after onCreate, so the fragment created there already exists when its hint is set.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the fragment loads its first page when it is shown
        fragment.setUserVisibleHint(true);
    }

    @Override
    public UserEntity getUserData() {
        return userEntity;
    }
}
