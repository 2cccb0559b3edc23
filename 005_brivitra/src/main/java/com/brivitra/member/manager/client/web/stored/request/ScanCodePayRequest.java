/*
 * Holds a scan-to-pay collection call as a Lombok @Data bean checked by Bean Validation, with
 * Swagger annotations feeding the API docs. The amount fields and goods list are documented as
 * mutually exclusive, but each annotation checks only its own field. Valid cascades the checks
 * into every Goods entry.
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

@Data
@ApiModel("扫码收款请求类")
public class ScanCodePayRequest {

    /**
     * Null is allowed for non-members; when set, Range requires at least 1, with max left at its
     * default.
     */
    @ApiModelProperty(value = "会员ID,非会员可不传",example = "1")
    @Range(min = 1,message = "会员ID取值范围必须是{min}~{max}")
    private Long mbrId;

    /**
     * Range's default min of 0 gives 0 to 17 here, one more than a refund terminal allows.
     */
    @ApiModelProperty(value = "支付终端 青蛙:17",example = "1",required = true)
    @NotNull
    @Range(max = 17,message = "支付终端取值范围必须是{min}~{max}")
    private Integer payTerminal;

    @ApiModelProperty(value = "付款时选择的卡券码",example = "12352454354")
    private String couponCode;

    /**
     * The required flag only affects docs; with no constraint, a null code still passes
     * validation.
     */
    @ApiModelProperty(value = "微信/支付宝付款码",example = "12352454354",required = true)
    private String authCode;

    @ApiModelProperty(value = "支付宝刷脸付获取的付款码",example = "fjiewlwljefiweo283928323239kljskfjewk",required = false)
    private String ftoken;

    @ApiModelProperty(value = "订单备注",example = "这笔订单免单",required = true)
    private String remark;

    @ApiModelProperty(value = "支付金额,与商品SKU列表互斥",example = "23.66")
    @DecimalMax(value = "999999.99", message = "最大金额为{value}")
    @DecimalMin(value = "0.01", message = "最小金额为{value}")
    @Digits(integer = 6, fraction = 2, message = "必须满足最大整数位数{integer},小数部分位数{fraction}")
    private BigDecimal amount;

    /**
     * Its minimum is 0.00, unlike amount's 0.01, so a fully discounted payment of zero is
     * accepted.
     */
    @ApiModelProperty(value = "优惠后实际付款金额,与商品SKU列表互斥",example = "23.66")
    @DecimalMax(value = "999999.99", message = "最大金额为{value}")
    @DecimalMin(value = "0.00", message = "最小金额为{value}")
    @Digits(integer = 6, fraction = 2, message = "必须满足最大整数位数{integer},小数部分位数{fraction}")
    private BigDecimal realPayAmount;

    @ApiModelProperty(value = "改价优惠，如原价10，实付8，改价为6",example = "23.66")
    @DecimalMax(value = "999999.99", message = "最大金额为{value}")
    @DecimalMin(value = "0.00", message = "最小金额为{value}")
    @Digits(integer = 6, fraction = 2, message = "必须满足最大整数位数{integer},小数部分位数{fraction}")
    private BigDecimal changeRealPayAmount;

    /**
     * A null list passes; a present list has each Goods element validated.
     */
    @Valid
    @ApiModelProperty("购买的商品SKU列表,与支付金额互斥")
    private List<Goods> goodsList;

    /**
     * Defaults to 1 when the caller leaves it unset; Range accepts 0 to 9, wider than the
     * documented 1 and 9.
     */
    @Range(max = 9,message = "支付方式取值范围必须是{min}~{max}")
    @ApiModelProperty(value = "支付类型：1-B扫C(默认)，9-人脸支付",allowableValues = "1,9",example = "1")
    private Integer payType=Integer.valueOf(1);

    /**
     * Carries no constraint, so any Long value, negatives included, passes validation.
     */
    @ApiModelProperty("轮询次数\n0：不轮询，其他数值代表轮询几次（1：轮询1次，2：轮询2次以此类推），默认空（17次即原来60s轮询机制）")
    private Long searchIndex;


}
