/*
 * Pairs a store id with its name for list responses, with @Data generating the accessors.
 */
package com.brivitra.member.manager.web.web.stored.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 门店名称
 */
@ApiModel
@Data
public class StoreNameForListResponse {

    @ApiModelProperty(value = "门店id", name = "storeId")
    private Long storeId;

    @ApiModelProperty(value = "门店名称", name = "storeName")
    private String storeName;
}
