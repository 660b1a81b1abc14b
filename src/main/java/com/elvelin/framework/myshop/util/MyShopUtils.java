/*
 * Keeps at most one loading dialog app-wide in a static field.
 */
package com.elvelin.framework.myshop.util;

import android.app.ProgressDialog;
import android.content.Context;

/** The one loading dialog of the shop and pick screens (ShopTools and LoadingDialogUtil use it too). */
public class MyShopUtils {
	private static ProgressDialog loading;

	public static void showLoading(Context context, String message) {
		// Closes any earlier dialog first, so two shows never stack.
		dismissLoading();
		loading = ProgressDialog.show(context, null, message);
	}

	public static void dismissLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		// Nulled even when nothing showed, so repeated calls do nothing.
		loading = null;
	}
}
