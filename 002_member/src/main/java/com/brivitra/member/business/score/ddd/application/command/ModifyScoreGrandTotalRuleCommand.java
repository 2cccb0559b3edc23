/*
 * Carries a merchant's cumulative-spend points rule: a spend amount and the points paired with it.
 * It also holds the fixed points given for following the official account and for card
 * consumption.
 */
package com.brivitra.member.business.score.ddd.application.command;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;

/**
 * 新增或修改累计消费积分规则
 */
@Getter
@Setter
public class ModifyScoreGrandTotalRuleCommand {

    private Long merchantId;

    /** 消费金额 */
    private BigDecimal amount;

    /** 积分 */
    private Long score;

    /** 关注公众号赠送积分 */
    private Integer subscribePnGiftScore;

    /** 卡券消费发放积分 */
    private Integer cardConsumerGrantScore;
}
