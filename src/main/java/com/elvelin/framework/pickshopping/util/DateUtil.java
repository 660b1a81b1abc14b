/*
 * Delegates to NetworkUtils.formatDate. A null date comes back as null.
 */
package com.elvelin.framework.pickshopping.util;

import com.elvelin.framework.util.NetworkUtils;

public class DateUtil {
	/** A server date as yyyy-MM-dd HH:mm:ss; other text unchanged. */
	public static String parseDate(String serverDate) {
		return NetworkUtils.formatDate(serverDate);
	}
}
