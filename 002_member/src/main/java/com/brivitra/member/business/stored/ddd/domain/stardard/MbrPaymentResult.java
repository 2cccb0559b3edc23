/*
 * Carries the outcome of a payment: a result code whose field initialiser is "FAIL", error
 * details, channel and order identifiers, amounts, and, for member payments, the member's identity
 * with balance and score after paying. isPaySuccess turns the result code into a boolean.
 */
package com.brivitra.member.business.stored.ddd.domain.stardard;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

/**
 * 支付结果
 */
@Getter
@Setter
@ToString
@Builder
@AllArgsConstructor()
@NoArgsConstructor
public class MbrPaymentResult {

    /**
     * 返回的结果:SUCCESS/FAIL
     */
    private String resultCode = "FAIL";
    /**
     * 错误代码
     */
    private String errCode;
    /**
     * 错误代码描述
     */
    private String errCodeDes;

    // 支付相关的信息
    private Integer payType;
    private Integer payTerminal;

    /**
     * @see com.brivitra.member.business.stored.ddd.domain.model.MbrPayStatus
     */
    private Integer payStatus; // 支付状态

    private Long orderId; // 移动平台系统订单号
    /**
     * 支付系统订单号
     */
    private String orderNumber;

    private Date payTime; // 支付时间

    /**
     * Total charged through the channel; realPayFee and discountFee below are kept as separate
     * figures.
     */
    private BigDecimal totalFee; // 支付渠道总金额
    private BigDecimal realPayFee; // 实付金额 (微信， 支付宝) 或者 (会员支付金额)
    private BigDecimal discountFee; // 折扣金额
    // 会员支付相关的信息
    private Long memberId;
    private String mobile;
    private Long score;
    /**
     * Balance figures are stated as after the payment, not before it.
     */
    private BigDecimal availableBalance; // 可用余额 ( 支付之后)
    private Long availableScore; // 可用积分 (支付之后)

    /**
     * Success only when resultCode is exactly "SUCCESS" (case-sensitive); "success", "FAIL" or a
     * null code all give false, and putting the constant first means null cannot throw.
     */
    public boolean isPaySuccess() {
        return Objects.equals("SUCCESS", this.resultCode);
    }

}
