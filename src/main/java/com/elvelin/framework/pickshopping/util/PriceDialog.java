/*
 * A Dialog that only passes the theme resource to its parent, leaving its content to the caller.
 */
package com.elvelin.framework.pickshopping.util;

import android.app.Dialog;
import android.content.Context;

/** The price dialog of the pick pages; they add its content. */
public class PriceDialog extends Dialog {
	public PriceDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
}
