/*
 * Describes one score grant for a mobile number: the points earned, the points left, the amount
 * they can offset, and when they were earned.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;

@Getter
@Setter
public class MemberScoreInfoDTO {

    private String mobile;//手机号
    private Long score;//获取积分
    private Long availableScore;//剩余积分
    private BigDecimal availableAmount;//剩余积分支持并抵扣的金额
    private Date createTime;//获取积分时间
}
