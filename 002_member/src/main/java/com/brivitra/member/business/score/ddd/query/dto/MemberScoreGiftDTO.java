/*
 * Holds one exchange record of a member: the rule and goods, the points spent, the claim code, and
 * the claim status and times.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

import java.util.Date;

/**
 * 会员积分兑换明细DTO
 */
@Data
public class MemberScoreGiftDTO {
    private Long id;
    private String ruleName;
    private String goodsName;
    private Long score;
    private String claimCode;
    private Integer claimStatus;
    private Date claimTime;
    private Date createTime;
}
