/*
 * A Serializable goods line whose id, name, price, quantity and image URL are all strings, so
 * callers must parse price and goods_nums before doing arithmetic; goods_id is settable but has no
 * getter.
 */
package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

public class GoodsEntity implements Serializable {
    private String goods_id, name, price, goods_nums, imgUrl;

    public void setGoods_id(String v) { goods_id = v; }
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public String getPrice() { return price; }
    public void setPrice(String v) { price = v; }
    public String getGoods_nums() { return goods_nums; }
    public void setGoods_nums(String v) { goods_nums = v; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String v) { imgUrl = v; }
}
