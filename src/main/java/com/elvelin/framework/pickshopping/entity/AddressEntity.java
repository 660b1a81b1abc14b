/*
 * A Serializable address record, filled from server JSON by JsonUtils and passed between the
 * address screens as the "AddressEntity" Intent extra. It holds only strings, with plain getters
 * and setters and no checks. The _name fields hold the readable parts that AddressActivity shows,
 * while province, city and area are separate values with their own accessors.
 */
package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

public class AddressEntity implements Serializable {

    /**
     * The fixed serialVersionUID keeps the serialized form's version steady when the object
     * travels as an Intent extra.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String accept_name;
    private String zip;
    private String telphone;
    private String country;
    private String province;
    /**
     * AddressActivity joins province_name, city_name and area_name with address into one row with
     * no separators, so each part must carry its own text.
     */
    private String province_name;
    private String city;
    private String city_name;
    private String area;
    private String area_name;
    private String address;
    private String mobile;
    /**
     * EdtAddAddressActivity fills this from its last input field and sends it under the same key.
     */
    private String card_no;
    private String defaultNum;

    public String getAccept_name() {
        return accept_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getAddress() {
        return address;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getDefaultNum() {
        return defaultNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAccept_name(String accept_name) {
        this.accept_name = accept_name;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setDefaultNum(String defaultNum) {
        this.defaultNum = defaultNum;
    }
}
