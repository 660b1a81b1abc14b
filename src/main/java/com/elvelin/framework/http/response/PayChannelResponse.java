/*
 * Holds the pay-channel answer: a notice and a list of channels, each with a payment_id and an int
 * isRecommend flag.
 */
package com.elvelin.framework.http.response;

import java.util.List;

public class PayChannelResponse {
    public String Code;
    public String Message;
    public Channels Data;

    public static class Channels {
        public String notice;
        public List<PayChannelEntity> PayChannels;
    }

    public static class PayChannelEntity {
        public int payment_id;
        public int isRecommend;
    }
}
