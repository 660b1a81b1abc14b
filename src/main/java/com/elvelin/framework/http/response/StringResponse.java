/*
 * A BaseResponse whose Data is one plain string.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

public class StringResponse extends BaseResponse {
    public String Data;
}
