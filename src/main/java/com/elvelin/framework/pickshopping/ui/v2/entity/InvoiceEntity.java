/*
 * Holds one vendor's invoice title, note and type. The type starts as empty text rather than null.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

public class InvoiceEntity {
    public long vendor_id;
    public String invoice_title;
    public String note;
    public String zinvoice_type = "";
}
