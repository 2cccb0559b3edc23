/*
 * Carries the outcome of a refund: a status of SUCCESS or PROCESSING plus details filled on
 * success, such as order and refund numbers, amounts, refund channel and terminal, the third-party
 * status code and the member's remaining balance and score. It is filled through the builder or
 * setters and read through the per-field getters and isRefundSuccess.
 */
package com.brivitra.member.business.stored.mvc.service.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class RefundResultDTO {


    public static final Integer SUCCESS = 0;

    public static final Integer PROCESSING = 1;

    /** 0/1 {@link #SUCCESS} {@link #PROCESSING} */
    @Getter
    private Integer status;
    /** 退款成功时:退款订单号码 */
    @Getter
    private String orderNumber;
    /** 退款成功时:退款单号码 */
    @Getter
    private String refundNumber;
    /** 退款成功时:退款流水号 */
    @Getter
    private String orderPayRefundNumber;
    /** 退款成功时:退款金额 */
    @Getter
    private BigDecimal amount;
    /** 退款成功时:订单实际支付金额 */
    @Getter
    private BigDecimal totalAmount;
    /** 退款成功时:退款方式 */
    @Getter
    private Integer refundType;
    /** 退款成功时:退款终端 */
    @Getter
    private Integer refundTerminal;
    /** 退款成功时:退款扣除积分 */
    @Getter
    private Long deductionScore;
    /** 退款成功时:退款时间 */
    @Getter
    private Date refundTime;
    /** 退款成功时:支付渠道 */
    @Getter
    private Integer payType;
    /** 退款成功时:第三方退款状态码 */
    @Getter
    private Integer payStatus;
    /** 退款成功时:会员手机号 */
    @Getter
    private String memberMobile;
    /** 退款成功时:会员可用余额 */
    @Getter
    private BigDecimal availableBalance;
    /** 退款成功时:会员可用积分 */
    @Getter
    private Long availableScore;

    public boolean isRefundSuccess() {
        // Compares by value through Objects.equals, so a status that was never set, as after the
        // no-arg constructor, reports false instead of throwing.
        return Objects.equals(this.status, SUCCESS);
    }
}
