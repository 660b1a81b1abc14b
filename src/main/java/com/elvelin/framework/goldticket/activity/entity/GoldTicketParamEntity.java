/*
 * Serializable, so lists of it can travel in the "list" intent extra.
 */
package com.elvelin.framework.goldticket.activity.entity;

import java.io.Serializable;

/** A gold ticket picked for an order. */
public class GoldTicketParamEntity implements Serializable {
    public String gid;
    public String amount;
}
