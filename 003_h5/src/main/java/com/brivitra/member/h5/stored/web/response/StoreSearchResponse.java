/*
 * Describes one store found by a store search for the H5 client: its name, full address, location
 * note and coordinates. It has plain getters and setters, and Swagger annotations that fix each
 * field's documented name.
 */
package com.brivitra.member.h5.stored.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel
public class StoreSearchResponse {

    @ApiModelProperty(
            value = "门店名称",
            name = "storeName"
    )
    private String storeName;
    @ApiModelProperty(
            value = "门店详细地址",
            name = "address"
    )
    private String address;
    /**
     * Longitude and latitude are kept as strings, so they pass through as given, with no parsing
     * or range check here.
     */
    @ApiModelProperty(
            value = "门店位置经度",
            name = "longitude"
    )
    private String longitude;
    @ApiModelProperty(
            value = "门店位置纬度",
            name = "latitude"
    )
    private String latitude;
    /**
     * Free-text description of the location, held separately from the detailed address.
     */
    @ApiModelProperty(
            value = "门店位置描述",
            name = "addrNote"
    )
    private String addrNote;

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setAddrNote(String addrNote) {
        this.addrNote = addrNote;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getAddrNote() {
        return addrNote;
    }
}
