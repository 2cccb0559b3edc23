/*
 * Filters the count-card list by name and shelf status; neither is required, so both may be null.
 */
package com.brivitra.member.manager.web.web.countcard.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 次卡列表查询
 */
@ApiModel("次卡列表查询")
@Data
public class FindCountcardListRequest {

    @ApiModelProperty(value = "次卡名称")
    private String name;

    @ApiModelProperty(value = "次卡状态，0-下架 1-上架")
    private Byte status;
}
