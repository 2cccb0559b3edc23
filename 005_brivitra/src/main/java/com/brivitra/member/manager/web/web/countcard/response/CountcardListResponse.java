/*
 * Holds one row of the count-card list: id, name, price, image, validity window, shelf status,
 * store-scope flag and creation time.
 */
package com.brivitra.member.manager.web.web.countcard.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 次卡列表
 */
@ApiModel(value = "次卡列表")
@Data
public class CountcardListResponse {

    @ApiModelProperty(value = "次卡ID")
    private Long id;

    @ApiModelProperty(value = "次卡名称")
    private String name;

    @ApiModelProperty(value = "次卡价格")
    private BigDecimal price;

    @ApiModelProperty(value = "次卡图片")
    private String imageUrl;

    @ApiModelProperty(value = "有效期开始时间")
    private Date startTime;

    @ApiModelProperty(value = "有效期结束时间")
    private Date endTime;

    /**
     * Uses the same codes, 0 off shelf and 1 on shelf, that the status-change request accepts.
     */
    @ApiModelProperty(value = "次卡状态，0-下架 1-上架")
    private Byte status;

    @ApiModelProperty(value = "是否全部门店适用，1-是 0-否")
    private Byte isAllStore;

    @ApiModelProperty(value = "创建时间")
    private Date createTime;
}
