/*
 * Read-only holder for one shipping address: recipient, phone, province, city and district (each
 * as an id plus a display name), street address and a default flag. There are no setters or field
 * constructors, so the fields can only be filled by field-level mapping such as reflection or Java
 * deserialization. Being Serializable lets an instance travel in an Intent or Bundle.
 */
package com.albetia.universitylibrary.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class UserAddressListModel implements Serializable {
    private String id;
    private String consignee;
    private String telphone;
    private String province_id;
    private String province_name;
    private String city_id;
    private String city_name;
    private String district_id;
    private String district_name;
    private String address;
    /**
     * Kept as a String like every other field, so callers compare its text themselves.
     */
    private String is_default;

    public String getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getAddress() {
        return address;
    }

    public String getIs_default() {
        return is_default;
    }
}
