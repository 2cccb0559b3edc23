package com.brivitra.member.business.score.ddd.dal.dto;

import lombok.Data;

import java.util.Date;

/**
 * 会员积分流水记录
 */
@Data
public class ScoreStreamByMemberId {

    /** 积分流水id */
    private Long id;

    /** 会员id */
    private Long memberId;

    /** 流水类型 */
    private Byte type;

    /** 积分 */
    private Long score;

    /** 交易后积分 */
    private Long postTradingScore;

    /** 创建时间 */
    private Date createTime;
}
