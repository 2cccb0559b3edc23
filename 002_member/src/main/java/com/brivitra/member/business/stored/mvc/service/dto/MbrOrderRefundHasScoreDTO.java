/*
 * Holds one refund of a member order, with its member, merchant, store and staff ids, status,
 * amount, time, terminal and two score values. Lombok generates accessors, toString, a builder and
 * both constructors.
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

/**
 * Lombok's builder needs the all-args constructor here, because the explicit no-args constructor
 * would otherwise stop the builder from generating its own.
 */
@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MbrOrderRefundHasScoreDTO {
    private Long id;
    private Long mbrOrderId;
    private String mbrRefundNumber;
    private Long memberId;
    private Long merchantId;
    private Long merchantUserId;
    private Long storeId;
    private Long storeUserId;
    private Integer status;
    private BigDecimal refundAmount;
    private Date refundTime;
    private Integer terminal;
    private Long refundScore;
    private Long postTradingScore;
}
