/*
 * Base for screens. It registers each instance with AppManager for its whole lifetime. It also
 * offers one lazily created, non-cancelable progress dialog, toast helpers, and a reply hook that
 * does nothing by default.
 */
package com.elvelin.framework.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.elvelin.framework.util.ToastUtils;
import com.farsunset.cim.nio.mutual.ReplyBody;
import com.yngmall.b2bapp.AppManager;

public class SuperActivity extends AppCompatActivity {

    /**
     * Simple name of the runtime subclass, not of SuperActivity.
     */
    protected String tag = getClass().getSimpleName();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so an instance is listed from creation until it is
        // destroyed.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showProgressDialog(int resId) {
        // The dialog is made once and reused; later calls only change the message and show it
        // again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(getString(resId));
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden, so it can end any path.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Callable from any thread. */
    public void showToast(int resId) {
        ToastUtils.showRes(resId);
    }

    /** Callable from any thread. */
    public void showToast(String text) {
        ToastUtils.show(text);
    }

    public void showToastCustom(String text) {
        // Unlike showToast, this builds the toast on the calling thread with this activity's
        // context, so it needs a Looper thread.
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Does nothing here; a subclass that needs replies overrides it.
     */
    public void onReplyReceived(ReplyBody reply) {
    }
}
