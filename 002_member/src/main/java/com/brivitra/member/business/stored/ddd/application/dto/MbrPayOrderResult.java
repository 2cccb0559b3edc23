/*
 * Holds the outcome of a member paying for an order, with its fees and the member's remaining
 * balance and score; Lombok generates accessors, equality and toString.
 */
package com.brivitra.member.business.stored.ddd.application.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.Date;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class MbrPayOrderResult{
    /**
     * Starts as FAIL, so a result whose code is never set reports failure.
     */
    private String resultCode = "FAIL";
    private String errCode;
    private String errCodeDes;

    private Integer payType;
    private Integer payTerminal;
    private Integer payStatus;

    private Long orderId;
    private String orderNumber;
    private Date payTime;

    private BigDecimal totalFee;
    private BigDecimal realPayFee;
    private BigDecimal discountFee;
    private Long memberId;
    private String mobile;
    private Long score;
    private BigDecimal availableBalance;
    private Long availableScore;
}
