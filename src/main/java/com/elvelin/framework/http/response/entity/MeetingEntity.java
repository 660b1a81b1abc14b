/*
 * One meeting: an int id, with begin and end kept as strings.
 */
package com.elvelin.framework.http.response.entity;

public class MeetingEntity {
    public int id;
    public String begin;
    public String end;
}
