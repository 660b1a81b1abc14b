/*
 * Holds a server answer whose Data carries the balance, the virtual amount, the coupon and gold
 * counts, and vendor_id as text.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

public class RedAllResponse {
    public String Code;
    public String Message;
    public RedAll Data;

    public static class RedAll {
        public double new_balance;
        public double virtual_amount;
        public int coupons_count;
        public int gold_count;
        public String vendor_id;
    }
}
