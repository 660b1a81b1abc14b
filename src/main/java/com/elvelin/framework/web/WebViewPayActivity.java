// Stand-in for the bank-card pay page: nothing is paid, leaving it reports a cancelled payment.
package com.elvelin.framework.web;

import android.content.Intent;

import com.elvelin.framework.base.PlainActivity;
import com.elvelin.framework.common.BroadcastActions;

/**
 * Only the Back key sends the cancel notice. Other ways of closing this screen send nothing.
 */
public class WebViewPayActivity extends PlainActivity {
    @Override
    public void onBackPressed() {
        // The broadcast is sent before super.onBackPressed finishes the activity.
        sendBroadcast(new Intent(BroadcastActions.CANCEL_ACTION));
        super.onBackPressed();
    }
}
