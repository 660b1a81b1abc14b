/*
 * A read-only holder for a score goods' text fields. It has no setters, so values arrive only when
 * deserialization fills the private fields directly, as Gson and Java serialization do.
 */
package com.elvelin.framework.scoreshop.entry;

import java.io.Serializable;

/** A score goods as the server's good_model carries it (the fields its detail screen shows). */
public class ScoreShopGoodsEntry implements Serializable {
    /**
     * All fields stay as text, so prices, stock and score are shown exactly as the server sent
     * them.
     */
    private String good_id, good_name, img_url, sell_price, good_store, score;

    public String getGood_id() { return good_id; }
    public String getGood_name() { return good_name; }
    public String getImg_url() { return img_url; }
    public String getSell_price() { return sell_price; }
    public String getGood_store() { return good_store; }
    public String getScore() { return score; }
}
