/*
 * Holds the yj list of a server answer as MeetingEntity items.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.response.entity.MeetingEntity;

import java.util.List;

public class MeetingResponse {
    public List<MeetingEntity> yj;
}
