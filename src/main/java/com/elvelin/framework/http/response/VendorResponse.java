/*
 * A BaseResponse whose Data holds a single text string.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

public class VendorResponse extends BaseResponse {
	public Vendor Data;

	public static class Vendor {
		public String text;
	}
}
