/*
 * Thin wrappers that show and hide the one loading dialog held by MyShopUtils.
 */
package com.elvelin.framework.myshop.util;

import android.content.Context;

public class ShopTools {
	public static void showProgressDialog(Context context, String message) {
		MyShopUtils.showLoading(context, message);
	}

	public static void hideProgressDialog() {
		MyShopUtils.dismissLoading();
	}
}
