/*
 * Holds one goods entry for the global list: ids, prices, stock, time windows and share links, all
 * as strings, plus a selection flag and a show-price flag. It is Serializable, so instances can be
 * put into an Intent or Bundle. Values are stored exactly as given; nothing here parses or checks
 * them.
 */
package com.elvelin.framework.bogal.enty;

import java.io.Serializable;

public class GlobalEnty implements Serializable {

    /**
     * Fixed at 1. Changing the field set incompatibly breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public with no accessor, so a list screen can toggle selection directly. It is serialized
     * along with the other fields.
     */
    public boolean checked;
    /**
     * Stored as a raw int; isShowPrice turns it into a boolean.
     */
    private int isShowPrice;

    /**
     * Prices, counts and dates below are strings, so a caller must parse them before doing
     * arithmetic or comparing them.
     */
    private String seller_id;
    private String goods_id;
    private String commodity_code;
    private String path;
    private String profitMoney;
    private String marketPrice;
    private String is_gold;
    private String sellingPrice;
    private String shops_price;
    private String cash_back;
    private String shopTitle;
    private String store;
    private String sku_nums;
    private String sell_person;
    private String onseller;
    /**
     * Its accessors keep this spelling: getBGooods_id and setBGooods_id.
     */
    private String bGooods_id;
    private String zis_special_price;
    private String zbegin_date;
    private String zend_date;
    /**
     * is_xg, is_gold and is_virtual are string flags, not booleans, so a test must use the exact
     * string the source supplied.
     */
    private String is_xg;
    private String xg_begindate;
    private String xg_enddate;
    private String is_virtual;
    private String min_sell;
    private String min_profit;
    private String copy_good_id;
    private String commend_id;
    private String price_type;
    private String goodsUrl;
    private String xg_num;
    private String shareGoodsUrl;

    /**
     * Only these ten fields have getters; the rest can be set but not read back through this
     * class.
     */
    public String getGoods_id() {
        return goods_id;
    }

    public String getCopy_good_id() {
        return copy_good_id;
    }

    public String getBGooods_id() {
        return bGooods_id;
    }

    public String getSku_nums() {
        return sku_nums;
    }

    public String getStore() {
        return store;
    }

    public String getOnseller() {
        return onseller;
    }

    public String getZis_special_price() {
        return zis_special_price;
    }

    public String getPath() {
        return path;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public String getCommend_id() {
        return commend_id;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setCommodity_code(String commodity_code) {
        this.commodity_code = commodity_code;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProfitMoney(String profitMoney) {
        this.profitMoney = profitMoney;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setIs_gold(String is_gold) {
        this.is_gold = is_gold;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setShops_price(String shops_price) {
        this.shops_price = shops_price;
    }

    public void setCash_back(String cash_back) {
        this.cash_back = cash_back;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setSku_nums(String sku_nums) {
        this.sku_nums = sku_nums;
    }

    public void setSell_person(String sell_person) {
        this.sell_person = sell_person;
    }

    public void setOnseller(String onseller) {
        this.onseller = onseller;
    }

    public void setBGooods_id(String bGooods_id) {
        this.bGooods_id = bGooods_id;
    }

    public void setZis_special_price(String zis_special_price) {
        this.zis_special_price = zis_special_price;
    }

    public void setZbegin_date(String zbegin_date) {
        this.zbegin_date = zbegin_date;
    }

    public void setZend_date(String zend_date) {
        this.zend_date = zend_date;
    }

    public void setIs_xg(String is_xg) {
        this.is_xg = is_xg;
    }

    public void setXg_begindate(String xg_begindate) {
        this.xg_begindate = xg_begindate;
    }

    public void setXg_enddate(String xg_enddate) {
        this.xg_enddate = xg_enddate;
    }

    public void setIs_virtual(String is_virtual) {
        this.is_virtual = is_virtual;
    }

    public void setMin_sell(String min_sell) {
        this.min_sell = min_sell;
    }

    public void setMin_profit(String min_profit) {
        this.min_profit = min_profit;
    }

    public void setCopy_good_id(String copy_good_id) {
        this.copy_good_id = copy_good_id;
    }

    public void setCommend_id(String commend_id) {
        this.commend_id = commend_id;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public void setXg_num(String xg_num) {
        this.xg_num = xg_num;
    }

    public void setShareGoodsUrl(String shareGoodsUrl) {
        this.shareGoodsUrl = shareGoodsUrl;
    }

    /**
     * Only the value 1 counts as true. Example: setIsShowPrice(1) makes this true, while 0, 2 or
     * -1 make it false.
     */
    public boolean isShowPrice() {
        return isShowPrice == 1;
    }

    /**
     * Accepts any int with no range check.
     */
    public void setIsShowPrice(int isShowPrice) {
        this.isShowPrice = isShowPrice;
    }
}
