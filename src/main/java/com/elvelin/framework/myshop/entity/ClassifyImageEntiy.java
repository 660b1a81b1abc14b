/*
 * Carries one image entry tied to a goods, with a type, a link address and an image URL, plus a
 * nested Model that holds that goods' listing data. The outer id and goods_id can be set but are
 * never read back here, while type, url_address, img_url and model have getters. Almost every
 * Model value, prices, stock and dates included, is kept as a String, so any arithmetic or date
 * handling has to parse it first.
 */
package com.elvelin.framework.myshop.entity;

public class ClassifyImageEntiy {
    private int id, goods_id, type;
    private String url_address, img_url;
    /**
     * Null until setModel is called; getModel hands back that same object, not a copy.
     */
    private Model model;

    public void setId(int v) { id = v; }
    public void setGoods_id(int v) { goods_id = v; }
    public void setUrl_address(String v) { url_address = v; }
    public void setImg_url(String v) { img_url = v; }
    public String getImg_url() { return img_url; }
    public void setType(int v) { type = v; }
    public void setModel(Model v) { model = v; }
    public int getType() { return type; }
    public String getUrl_address() { return url_address; }
    public Model getModel() { return model; }

    /**
     * Model is a non-static inner class, so by Java's rules each instance belongs to an enclosing
     * ClassifyImageEntiy and, outside the outer class's instance code, is built as outer.new
     * Model().
     */
    public class Model {
        /**
         * Numeric-looking values such as sell_price, market_price, good_store and sku_nums are
         * text here; a price like 12.50 stays the string 12.50 until a caller parses it.
         */
        private String good_id, good_no, good_store, sell_num, sell_price, cash_back, market_price, sku_nums,
                goods_bid, zbegin_date, zend_date, xg_begindate, xg_enddate, is_virtual, good_name, img_url, shops_price;
        /**
         * The is_ flags are ints rather than booleans, while onseller alone is a real boolean that
         * defaults to false.
         */
        private int is_gold, avg_profits, zis_special_price, is_xg, is_show_price;
        private boolean onseller;

        public String getGood_id() { return good_id; }
        public void setGood_id(String v) { good_id = v; }
        public String getGood_no() { return good_no; }
        public void setGood_no(String v) { good_no = v; }
        public String getGood_store() { return good_store; }
        public void setGood_store(String v) { good_store = v; }
        public String getSell_num() { return sell_num; }
        public void setSell_num(String v) { sell_num = v; }
        public String getSell_price() { return sell_price; }
        public void setSell_price(String v) { sell_price = v; }
        public String getCash_back() { return cash_back; }
        public void setCash_back(String v) { cash_back = v; }
        public String getMarket_price() { return market_price; }
        public void setMarket_price(String v) { market_price = v; }
        public String getSku_nums() { return sku_nums; }
        public void setSku_nums(String v) { sku_nums = v; }
        public String getGoods_bid() { return goods_bid; }
        public void setGoods_bid(String v) { goods_bid = v; }
        public String getZbegin_date() { return zbegin_date; }
        public void setZbegin_date(String v) { zbegin_date = v; }
        public String getZend_date() { return zend_date; }
        public void setZend_date(String v) { zend_date = v; }
        public String getXg_begindate() { return xg_begindate; }
        public void setXg_begindate(String v) { xg_begindate = v; }
        public String getXg_enddate() { return xg_enddate; }
        public void setXg_enddate(String v) { xg_enddate = v; }
        public String getIs_virtual() { return is_virtual; }
        public void setIs_virtual(String v) { is_virtual = v; }
        public String getGood_name() { return good_name; }
        public void setGood_name(String v) { good_name = v; }
        /**
         * Held apart from the outer entry's img_url; setting one leaves the other unchanged.
         */
        public String getImg_url() { return img_url; }
        public void setImg_url(String v) { img_url = v; }
        public String getShops_price() { return shops_price; }
        public void setShops_price(String v) { shops_price = v; }
        public int getIs_gold() { return is_gold; }
        public void setIs_gold(int v) { is_gold = v; }
        public int getAvg_profits() { return avg_profits; }
        public void setAvg_profits(int v) { avg_profits = v; }
        public int getZis_special_price() { return zis_special_price; }
        public void setZis_special_price(int v) { zis_special_price = v; }
        public int getIs_xg() { return is_xg; }
        public void setIs_xg(int v) { is_xg = v; }
        public int getIs_show_price() { return is_show_price; }
        public void setIs_show_price(int v) { is_show_price = v; }
        public boolean isOnseller() { return onseller; }
        public void setOnseller(boolean v) { onseller = v; }
    }
}
