/*
 * Shows activity_tabtrans while SellerBasicInfoService fetches the seller's basic info, then acts
 * on the result broadcast. The receiver is registered in onCreate before the service starts, and
 * unregistered in onDestroy. A broadcast carrying an entity counts as a result: tourists start
 * YWIMKitService and announce TOURIST_LOGIN_ACTION, and everyone else gets a fresh TabActivity
 * task. Without an entity, the Message extra is toasted. The activity finishes after any matching
 * broadcast.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.service.YWIMKitService;
import com.juhuahui.meifanbar.R;

public class TabTransitionActivity extends SuperActivity {

    /**
     * Read once from the launching intent; stays false when the extra is absent.
     */
    private boolean isTourist;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SELLER_BASIC_INFO")) {
                hideProgressDialog();
                UserEntity userEntity = null;
                if (intent.hasExtra("entity")) {
                    userEntity = (UserEntity) intent.getSerializableExtra("entity");
                }
                // A missing or null entity extra is the failure case; only the Message extra is
                // shown then.
                if (userEntity == null) {
                    showToast(intent.getStringExtra("Message"));
                } else {
                    if (isTourist) {
                        //启动旺信
                        startService(new Intent(TabTransitionActivity.this, YWIMKitService.class));
                        sendBroadcast(new Intent(BroadcastActions.TOURIST_LOGIN_ACTION));
                    } else {
                        // NEW_TASK combined with CLEAR_TASK drops the existing back stack, so
                        // TabActivity becomes the root of the task.
                        startActivity(new Intent(getApplicationContext(), TabActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                }
                // Finishes on success and failure alike, so this screen never stays open after a
                // reply.
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabtrans);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.juhuahui.meifanbar.ACTION_SELLER_BASIC_INFO");
        // API 33 added the export flag. Not exported keeps broadcasts from other apps out of this
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        if (getIntent().hasExtra("isTourist")) {
            isTourist = getIntent().getBooleanExtra("isTourist", false);
        }
        // Started only after registration, so the reply broadcast cannot arrive before the
        // receiver listens.
        fetchSellerInfo();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void fetchSellerInfo() {
        startService(new Intent(this, SellerBasicInfoService.class));
    }
}
