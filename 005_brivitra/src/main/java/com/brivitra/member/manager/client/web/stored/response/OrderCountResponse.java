/*
 * Holds order flow totals as a response body; Lombok generates accessors, equals, hashCode and
 * toString, and Swagger annotations describe the fields.
 */
package com.brivitra.member.manager.client.web.stored.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * @description: 流水统计信息
 */
@Data
@ApiModel("流水统计信息")
public class OrderCountResponse {

    @ApiModelProperty("流水总额")
    private BigDecimal totalPrice;//流水总额

    @ApiModelProperty("退款总额")
    private BigDecimal totalRefundPrice;//退款总额


    /**
     * No default is given, so this count stays null until set.
     */
    @ApiModelProperty("收银笔数")
    private Long totalCount;
}
