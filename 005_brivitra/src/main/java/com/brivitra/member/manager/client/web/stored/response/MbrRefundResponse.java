/*
 * Carries the outcome of a member refund back to the web client: a SUCCESS/FAIL result code with
 * error details, the refunded and total order amounts, refund and payment details, and the
 * member's balance and points after the refund, plus store and cashier names.
 */
package com.brivitra.member.manager.client.web.stored.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.Date;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
@Deprecated
public class MbrRefundResponse {
    /**
     * 结果码:成功：SUCCESS,失败：FAIL
     */
    private String resultCode = "FAIL";

    /**
     * 错误码
     */
    private String errCode;

    /**
     * 错误码描述
     */
    private String errCodeDes;

    /**
     * 退款金额，单位（元）
     */
    private BigDecimal amount;

    /**
     * 订单总金额
     */
    private BigDecimal totalAmount;
    /**
     * 退款类型
     */
    private Integer refundType;

    /**
     * 退款终端
     */
    private Integer refundTerminal;

    /**
     * 退回积分
     */
    private Integer deductionScore;

    /**
     * 退款时间
     */
    private Date refundTime;

    /**
     * 支付类型 1-支付宝';2-微信';3-银行卡';4-储值消费',5-混合支付
     */
    private Integer payType;

    /**
     * 支付状态 0等待付款，1支付成功，2订单取消，3到账事件，4重复付款，5线上交易取消（用户主动取消）'
     */
    private Integer payStatus;

    /**
     * 会员电话
     */
    private String memberMobile;

    /**
     * 退款后余额
     */
    private BigDecimal availableBalance;

    /**
     * 退款后积分
     */
    private Long availableScore;
    /**
     * 门店
     */
    private String storeName;
    /**
     * 收银员
     */
    private String cashierName;
}
