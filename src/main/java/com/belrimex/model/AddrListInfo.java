/*
 * Serializable delivery address: contact, display address, a default flag, separate edit values
 * for province, city, district and street, and ids for district, community and base station. Being
 * Serializable lets it travel whole in an Intent or Bundle, which requires CommunityListInfo to
 * stay Serializable as well, since both nested fields are of that type.
 */
package com.belrimex.model;

import java.io.Serializable;

/**
 * The community and base station of an address carry the id and name that CommunityListInfo holds.
 */
public class AddrListInfo implements Serializable {
    private String id;
    private String contact_person;
    private String contact_phone;
    private String address;
    private String is_default;
    private String province_edit;
    private String city_edit;
    private String district_edit;
    private String address_edit;
    private String o_district_id;
    private String o_community_id;
    private String o_base_station_id;
    /**
     * community and baseStation share one id-name type, so any change to CommunityListInfo affects
     * both.
     */
    private CommunityListInfo community;
    private CommunityListInfo baseStation;

    public String getId() {
        return id;
    }

    public String getContact_person() {
        return contact_person;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getAddress() {
        return address;
    }

    public String getIs_default() {
        return is_default;
    }

    public String getProvince_edit() {
        return province_edit;
    }

    public String getCity_edit() {
        return city_edit;
    }

    public String getDistrict_edit() {
        return district_edit;
    }

    public String getAddress_edit() {
        return address_edit;
    }

    public String getO_district_id() {
        return o_district_id;
    }

    public String getO_community_id() {
        return o_community_id;
    }

    public String getO_base_station_id() {
        return o_base_station_id;
    }

    public CommunityListInfo getCommunity() {
        return community;
    }

    public CommunityListInfo getBaseStation() {
        return baseStation;
    }
}
