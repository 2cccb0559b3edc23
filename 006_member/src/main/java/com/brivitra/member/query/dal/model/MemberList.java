/*
 * Row model for a member listing with profile, balance, score and consumption fields, built with
 * Lombok @Data.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class MemberList {
    private Long id;
    private String memberCardNum;
    private String name;
    private String mobile;
    private String headImgUrl;
    private BigDecimal availableBalance;
    private BigDecimal totalRechargeBalance;
    private BigDecimal totalGiveBalance;
    private Long availableScore;
    private Date registerTime;
    /**
     * A primitive int, so an unset count reads as 0 rather than null.
     */
    private int totalConsumeCount;
    private Date lastConsumeTime;
}
