/*
 * Looks up the stores a count card applies to, by card id and store name; neither field is
 * validated.
 */
package com.brivitra.member.manager.web.web.countcard.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 次卡适用门店查询
 */
@ApiModel("次卡适用门店查询")
@Data
public class FindStoreListRequest {

    @ApiModelProperty(value = "次卡ID")
    private Long id;

    @ApiModelProperty(value = "门店名称")
    private String storeName;
}
