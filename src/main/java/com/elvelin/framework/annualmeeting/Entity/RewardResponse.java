/*
 * Response wrapper whose Data carries rewardlist as one string.
 */
package com.elvelin.framework.annualmeeting.Entity;

public class RewardResponse {
    public String Code;
    public String Message;
    public Data Data;

    public static class Data {
        public String rewardlist;
    }
}
