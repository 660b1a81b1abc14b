/*
 * Closes the shared loading dialog by delegating to MyShopUtils.dismissLoading.
 */
package com.elvelin.framework.myshop.util;

public class LoadingDialogUtil {
	public static void dismiss() {
		MyShopUtils.dismissLoading();
	}
}
