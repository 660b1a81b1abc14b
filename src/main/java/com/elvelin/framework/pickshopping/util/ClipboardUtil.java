/*
 * Formats prices to two decimals and copies text to the clipboard, then posts a message with what
 * 3 and a text to the application's handler.
 */
package com.elvelin.framework.pickshopping.util;

import android.app.Activity;
import android.text.ClipboardManager;

import com.yngmall.b2bapp.MaisidiApplication;

import java.text.DecimalFormat;

public class ClipboardUtil {
	/**
	 * Taken from the first caller's activity and reused for later calls.
	 */
	static ClipboardManager clipboardManager = null;

	public static String formatPrice(double price) {
		// At least one integer digit, exactly two decimals, no grouping: 5 gives "5.00", 0.5 gives
		// "0.50", 1234.567 gives "1234.57".
		return new DecimalFormat("##0.00").format(price);
	}

	public static void copyToClipboard(Activity activity, String text) {
		if (clipboardManager == null)
			clipboardManager = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
		clipboardManager.setText(text);
		MaisidiApplication.getInstance().handler.obtainMessage(3, "复制成功").sendToTarget();
	}
}
