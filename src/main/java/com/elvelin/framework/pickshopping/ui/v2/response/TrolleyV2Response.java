/*
 * Holds the server's cart answer, with one TrolleyV2Entity per vendor in Data.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;

import java.util.List;

public class TrolleyV2Response {
    public String Code;
    public String Message;
    public List<TrolleyV2Entity> Data;
}
