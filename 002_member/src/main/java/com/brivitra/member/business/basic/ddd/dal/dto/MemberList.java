/*
 * Carries one member's card, contact, balance, score, consumption and level fields as a Lombok
 * @Data bean whose accessors, equals, hashCode and toString are generated.
 */
package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class MemberList {

    private Long id;

    private String memberCardNum;

    private String name;

    private String mobile;

    private  String headImgUrl;

    private BigDecimal availableBalance;

    private BigDecimal totalRechargeBalance;

    private BigDecimal totalGiveBalance;

    private Long availableScore;

    private Date registerTime;

    /**
     * Primitive, so it reads 0 instead of null when never set, unlike the boxed fields here.
     */
    private int totalConsumeCount;

    private Date lastConsumeTime;

    private Long mbrLevelId;

    private String memberLevel;


}
