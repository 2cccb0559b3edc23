package com.brivitra.member.business.score.ddd.dal.dto;

import lombok.Data;

import java.util.Date;

/**
 * 会员积分兑换明细行
 */
@Data
public class MemberScoreGift {

    /** 兑换记录id */
    private Long id;

    /** 兑换规则名称 */
    private String ruleName;

    /** 兑换商品 */
    private String goodsName;

    /** 消耗积分 */
    private Long score;

    /** 提货码 */
    private String claimCode;

    /** 领取状态 */
    private Integer claimStatus;

    /** 领取时间 */
    private Date claimTime;

    /** 兑换时间 */
    private Date createTime;
}
