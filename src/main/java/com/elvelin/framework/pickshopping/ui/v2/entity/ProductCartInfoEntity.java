/*
 * Plain data for one cart line, filled and written by field name. Renaming a field therefore
 * changes the JSON key it maps to.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;

/** One cart line; fields are named like the JSON keys. */
public class ProductCartInfoEntity implements Serializable {

    /**
     * Fixed at 1, so Java serialization of a cart line, as in an Intent extra, does not depend on
     * a computed class id.
     */
    private static final long serialVersionUID = 1L;

    public long Id;
    public boolean checked;
    public int number;
    public int zintegral;
    public double zmoney_integral;
    public int zintegral_money;
    public double zmoney;
    public double cost_price;
    public int is_virtual;
    public double virtual_amount;
    public double product_postage;
    public int is_xg;
    public int xgnum;
    public int zis_special_price;
    public String zbegin_date;
    public String zend_date;
    public String products_id;
    public String goods_id;
    public String name;
    public String img;
}
