/*
 * Carries one row of the recharge order list back to the API caller, with Swagger annotations
 * describing each field for generated API docs.
 */
package com.brivitra.member.manager.client.web.stored.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from the fields, so no
 * hand-written accessors are needed.
 */
@Data
@ApiModel(value = "充值订单列表返回参数")
public class RechargeListResponse {

    /**
     * Record identifier, with no Swagger description; as a Long wrapper it stays null until set.
     */
    private Long id;
    /**
     * 充值单号
     */
    @ApiModelProperty(value = "充值单号")
    private String orderNumber;

    /**
     * 充值时间
     */
    @ApiModelProperty(value = "充值时间")
    private Date paidTime;

    /**
     * 会员手机号
     */
    @ApiModelProperty(value = "手机号")
    private String memberMobile;

    /**
     * 充值金额
     */
    @ApiModelProperty(value = "充值金额")
    private BigDecimal rechargeAmount;

    /**
     * 积分
     */
    @ApiModelProperty(value = "赠送积分")
    private Long score;

    /**
     * 卡券名称
     */
    @ApiModelProperty(value = "赠送卡券")
    private String couponName;

    /**
     * 赠送金额
     */
    @ApiModelProperty(value = "赠送金额")
    private BigDecimal giftAmount;

    /**
     * Recharge channel kept as a numeric code; as an Integer wrapper it reads null when unset.
     */
    @ApiModelProperty(value = "充值方式")
    private Integer payEntry;
}
