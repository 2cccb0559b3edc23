package com.brivitra.member.business.score.ddd.dal.mapper;

/**
 * @Description: 操作 mbr_score_gift_rule 表
 */
public interface MbrScoreGiftRuleDalMapper {

    /**
     * 查询礼品兑换次数（当前生效）
     * @param giftId 礼品ID
     * @return
     */
    int accumulateCount(Long giftId);

}
