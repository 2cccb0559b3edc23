/*
 * Carries the body of a member-card payment, checked by Bean Validation and described for Swagger,
 * with Lombok @Data supplying accessors, equals and hashCode. The two payment credentials are
 * described as alternatives, as are a plain amount and a goods list, but no annotation here
 * enforces either choice.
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
import javax.validation.constraints.Size;

import lombok.Data;
import org.hibernate.validator.constraints.Range;

/**
 * 会员卡收款请求类
 */
@ApiModel(value = "会员卡收款请求类")
@Data
public class MbrCardPayRequest {

    /**
     * Validation rejects null and any value below 1, and the upper bound defaults to
     * Long.MAX_VALUE.
     */
    @ApiModelProperty(value = "会员ID,非会员可不传",example = "1",required = true)
    @Range(min = 1L , message = "会员ID取值范围必须是{min}~{max}")
    @NotNull
    private Long mbrId;

    /**
     * The minimum defaults to 0, so 0 to 17 pass.
     */
    @ApiModelProperty(value = "支付终端,青蛙:17",example = "1",required = true)
    @NotNull
    @Range(max=17,message = "支付终端取值范围必须是{min}~{max}")
    private Integer payTerminal;

    @ApiModelProperty(value = "付款时选择的卡券码",example = "12352454354")
    private String couponCode;

    /**
     * No length or format check is applied to this code.
     */
    @ApiModelProperty(value = "(凭证)短信验证码,与会员手机后4位互斥",example = "5656")
    private String authCode;

    @ApiModelProperty(value = "订单备注",example = "这笔订单免单",required = true)
    private String remark;

    /**
     * 会员手机后4位
     */
    @ApiModelProperty("(凭证)会员手机后4位,与短信验证码互斥")
    @Size(min = 4, max = 4, message = "会员手机号码后4位,长度不符合")
    private String memberMobileLast4;

    /**
     * 支付金额
     */
    @ApiModelProperty(value = "支付金额,与商品SKU列表互斥",example = "23.66")
    @DecimalMax(value = "999999.99",message = "最大金额为{value}")
    @DecimalMin(value = "0.01",message = "最小金额为{value}")
    @Digits(integer=6, fraction=2,message = "必须满足最大整数位数{integer},小数部分位数{fraction}")
    private BigDecimal amount;


    /**
     * 优惠后实际付款金额
     */
    @ApiModelProperty(value = "优惠后实际付款金额,与商品SKU列表互斥",example = "23.66")
    @DecimalMax(value = "999999.99",message = "最大金额为{value}")
    @DecimalMin(value = "0.00",message = "最小金额为{value}")
    @Digits(integer=6, fraction=2,message = "必须满足最大整数位数{integer},小数部分位数{fraction}")
    private BigDecimal realPayAmount;

    /**
     * 改实际支付金额
     * 改价优惠，如原价10，实付为8，改价为6
     */
    @ApiModelProperty(value = "改价优惠，如原价10，实付为8，改价为6",example = "23.66")
    @DecimalMax(value = "999999.99",message = "最大金额为{value}")
    @DecimalMin(value = "0.00",message = "最小金额为{value}")
    @Digits(integer=6, fraction=2,message = "必须满足最大整数位数{integer},小数部分位数{fraction}")
    private BigDecimal changeRealPayAmount;

    @Valid
    @ApiModelProperty("购买的商品SKU列表,与支付金额互斥")
    private List<Goods> goodsList;

    /**
     * Defaults to 1 when the field is left unset, and any value from 0 to 9 passes, since
     * allowableValues only documents the choices.
     */
    @ApiModelProperty(value = "支付类型：1-B扫C(默认)，9-人脸支付",allowableValues = "1,9",example = "1")
    @Range(max = 9, message = "支付方式取值范围必须是{min}~{max}")
    private Integer payType = 1;
}
