package com.brivitra.member.application.result;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString. resultCode starts as "FAIL",
 * so a result counts as failed until code explicitly sets it to "SUCCESS". totalAmount is meant to
 * equal amount plus the third-party payment amount; nothing here enforces that.
 */
@Data
public class MbrRefundResult {

    /** 结果状态（SUCCESS：成功 FAIL：失败） */
    private String resultCode ="FAIL";

    /** 错误码 */
    private String errCode;

    /** 错误信息 */
    private String errCodeDes;

    /** 退积分金额 */
    private BigDecimal amount;

    /** 退款金额（退积分金额+第三方支付金额） */
    private BigDecimal totalAmount;

    /** 退款类型( 1 现 金2 贡 献3 现金和贡献) */
    private Integer refundType;

    /** 退款终端( 1 微 信2 支 付 宝3 会员卡 4 其 他) */
    private Integer refundTerminal;

    /** 退款终端扣除的贡献 */
    private Integer deductionScore;

    /** 退款时间 */
    private Date refundTime;

    /** 第三方支付类型（ 1 现 金 2 支 付 宝3 微 信 4 银 联） */
    private Integer payType;

    /** 支付状态（ 1、支付成功：错误码为 00000 2、支付失败：错误码非 00000） */
    private Integer payStatus;

    /** 退款会员手机号 */
    private String memberMobile;

    /** 退款后可用余额 */
    private BigDecimal availableBalance;

    /** 退款后可用积分 */
    private Long availableScore;

}
