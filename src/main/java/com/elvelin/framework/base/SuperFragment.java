package com.elvelin.framework.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.yngmall.b2bapp.MaisidiApplication;

public class SuperFragment extends Fragment {

    private ProgressDialog progressDialog;

    /** Callable from any thread. */
    public void showToast(String text) {
        MaisidiApplication.getInstance().handler.obtainMessage(0, text).sendToTarget();
    }

    /** Callable from any thread. */
    public void showToast(int resId) {
        MaisidiApplication.getInstance().handler.obtainMessage(0, resId).sendToTarget();
    }

    public void showProgressDialog(int resId) {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(getString(resId));
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
