/*
 * Request body for a cash collection. It carries Bean Validation constraints on the member ID, the
 * terminal and the money fields, and cascades validation into each Goods of goodsList.
 */
package com.brivitra.member.manager.client.web.stored.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

@ApiModel(value = "现金收款请求类")
@Data
public class CashPayRequest {

    @ApiModelProperty(value = "会员ID,非会员可不传", example = "1")
    @Range(min = 1, message = "会员ID取值范围必须是{min}~{max}")
    private Long mbrId;


    @ApiModelProperty(value = "支付终端",example = "1" ,required = true)
    @NotNull
    @Range(max = 16, message = "支付终端取值范围必须是{min}~{max}")
    private Integer payTerminal;

    @ApiModelProperty(value = "付款时选择的卡券码",example = "12352454354")
    private String couponCode;

    @ApiModelProperty(value = "订单备注", example = "这笔订单免单", required = true)
    private String remark;

    @ApiModelProperty(value = "优惠后实际付款金额，如原价10",example = "23.66")
    @DecimalMax(value = "999999.99", message = "最大金额为{value}")
    @DecimalMin(value = "0.01", message = "最小金额为{value}")
    @Digits(integer = 6, fraction = 2, message = "必须满足最大整数位数{integer}"
            + ",小数部分位数{fraction}")
    private BigDecimal amount;

    /**
     * Unlike amount, both this field and changeRealPayAmount accept 0.00 as their minimum.
     */
    @ApiModelProperty(value = "改价后实际付款金额，如原价10，会员折扣完为8",example = "23.66")
    @DecimalMax(value = "999999.99", message = "最大金额为{value}")
    @DecimalMin(value = "0.00", message = "最小金额为{value}")
    @Digits(integer = 6, fraction = 2, message = "必须满足最大整数位数{integer}"
            + ",小数部分位数{fraction}")
    private BigDecimal realPayAmount;

    @ApiModelProperty(value = "改价优惠，如原价10，会员折扣完为8，改价为6",example = "23.66")
    @DecimalMax(value = "999999.99", message = "最大金额为{value}")
    @DecimalMin(value = "0.00", message = "最小金额为{value}")
    @Digits(integer = 6, fraction = 2, message = "必须满足最大整数位数{integer}"
            + ",小数部分位数{fraction}")
    private BigDecimal changeRealPayAmount;

    @Valid
    @ApiModelProperty(value = "购买的商品SKU列表,与支付金额互斥")
    private List<Goods> goodsList;
}
