/*
 * Carries a refund call's fields in a Lombok @Data bean, so accessors, equals, hashCode and
 * toString are generated; the Bean Validation annotations reject out-of-range input once
 * validation is triggered, and the Swagger annotations only describe the fields in API docs.
 */
package com.brivitra.member.manager.client.web.stored.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;
import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.Range;

@Data
@ApiModel("退款请求类")
public class RefundRequest {

    @ApiModelProperty(value = "订单编号",example = "881809061030594141438960")
    @NotBlank(message = "订单编号不能为空")
    private String orderNumber;

    /**
     * Range's min defaults to 0, so payEntry must lie in 0 to 7; allowableValues affects docs
     * only.
     */
    @ApiModelProperty(value = "订单的支付入口", example = "1",allowableValues = "0,7")
    @NotNull
    @Range(max = 7)
    private Integer payEntry;

    @ApiModelProperty(value = "退款终端,就是支付终端的值",example = "1",required = true)
    @NotNull
    @Range(max = 16,message = "退款终端取值范围必须是{min}~{max}")
    private Integer refundTerminal;

    /**
     * With no NotNull, a null amount passes; otherwise it must be 0.01 to 999999.99 with at most
     * two decimals, so 50.005 fails Digits.
     */
    @ApiModelProperty(value = "退款金额", example = "50.00")
    @DecimalMax(value = "999999.99", message = "最大金额为{value}")
    @DecimalMin(value = "0.01", message = "最小金额为{value}")
    @Digits(integer = 6, fraction = 2, message = "必须满足最大整数位数{integer},小数部分位数{fraction}")
    private BigDecimal refundAmount;

    /**
     * Must hold a non-whitespace character and be at most 45 characters long.
     */
    @ApiModelProperty(value = "退款密码,当前用户密码",example = "2354542")
    @NotBlank(message = "密码不能为空")
    @Size(max = 45,message = "你的密码这么长的?")
    private String pwd;
}
