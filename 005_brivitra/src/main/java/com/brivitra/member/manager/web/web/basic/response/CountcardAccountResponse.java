/*
 * Holds one count-card account of a member: its order and purchase time, card name and operator,
 * price, validity window, and the total and remaining use counts.
 */
package com.brivitra.member.manager.web.web.basic.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会员次卡账户
 */
@ApiModel(value = "会员次卡账户")
@Data
public class CountcardAccountResponse {

    @ApiModelProperty(value = "会员次卡id")
    private Long id;

    @ApiModelProperty(value = "订单编号")
    private String orderNumber;

    @ApiModelProperty(value = "购买时间")
    private Date transactionTime;

    @ApiModelProperty(value = "次卡名称")
    private String countcardName;

    @ApiModelProperty(value = "操作人")
    private String storeUserName;

    @ApiModelProperty(value = "次卡价格")
    private BigDecimal price;

    @ApiModelProperty(value = "有效期开始时间")
    private Date startTime;

    @ApiModelProperty(value = "有效期结束时间")
    private Date endTime;

    /**
     * Total uses granted; remainCount holds the uses still left, so values of 10 and 7 mean 3 uses
     * taken.
     */
    @ApiModelProperty(value = "总次数")
    private Integer limitCount;

    @ApiModelProperty(value = "剩余次数")
    private Integer remainCount;
}
