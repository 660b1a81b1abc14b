/*
 * Fragment base offering toasts and one reused, non-cancelable progress dialog bound to the host
 * activity.
 */
package com.elvelin.framework.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.elvelin.framework.util.ToastUtils;

public class SuperFragment extends Fragment {

    private ProgressDialog progressDialog;

    /** Callable from any thread. */
    public void showToast(String text) {
        ToastUtils.show(text);
    }

    /** Callable from any thread. */
    public void showToast(int resId) {
        ToastUtils.showRes(resId);
    }

    public void showProgressDialog(int resId) {
        // Before attach or after detach there is no activity to build the dialog on, so the call
        // is skipped.
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        // getString also needs an attached fragment, which the check above ensures.
        progressDialog.setMessage(getString(resId));
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
