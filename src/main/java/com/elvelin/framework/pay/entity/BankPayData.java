/*
 * Five public String fields, set directly; there are no getters or setters.
 */
package com.elvelin.framework.pay.entity;

/** Bank-card pay page addresses. */
public class BankPayData {
    public String yeepayurl, yeesuccessurl, yeewebbackurl, mucfcName, mucfcUrl;
}
