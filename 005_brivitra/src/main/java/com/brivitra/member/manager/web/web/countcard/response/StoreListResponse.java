/*
 * Pairs a store ID with its display name so the stores a count card applies to can be listed.
 * Lombok @Data generates the accessors.
 */
package com.brivitra.member.manager.web.web.countcard.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 次卡适用门店
 */
@ApiModel(value = "次卡适用门店")
@Data
public class StoreListResponse {

    @ApiModelProperty(value = "门店ID")
    private Long storeId;

    @ApiModelProperty(value = "门店名称")
    private String storeName;
}
