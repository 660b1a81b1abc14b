/*
 * Holds the server's answer to an order submission. Data carries the order id, the order number
 * and the pay order id, all as text.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

public class SubmitV2Response {
    public String Code;
    public String Message;
    public Order Data;

    public static class Order {
        public String orderId;
        public String orderNo;
        public String pay_orderId;
    }
}
