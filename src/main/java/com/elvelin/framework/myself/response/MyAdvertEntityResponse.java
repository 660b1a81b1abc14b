/*
 * A BaseResponse whose Data is the list of AdvertEntity items.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class MyAdvertEntityResponse extends BaseResponse {
    public List<AdvertEntity> Data;
}
