/*
 * Public string fields of one Alipay order, including sign and sign_type.
 */
package com.elvelin.framework.pay.entity;

/** Alipay order fields. */
public class AlipayPayData {
    public String _input_charset, body, notify_url, out_trade_no, partner, payment_type, seller_id, service, subject,
            total_fee, sign, sign_type;
}
