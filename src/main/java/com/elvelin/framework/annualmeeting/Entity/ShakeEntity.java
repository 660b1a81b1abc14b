/*
 * Result of one shake: reward type, message, meeting id and time.
 */
package com.elvelin.framework.annualmeeting.Entity;

public class ShakeEntity {
    public int RewardType;
    public String msg;
    public int meeting_id;
    public String time;
}
