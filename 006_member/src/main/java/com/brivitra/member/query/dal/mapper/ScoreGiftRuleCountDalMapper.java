/*
 * Score-gift usage statistics by time, store and gift, plus a member detail list by time. Every
 * method takes a condition and RowBounds, so MyBatis applies the caller's offset and limit to each
 * result.
 */
package com.brivitra.member.query.dal.mapper;

import com.brivitra.member.query.condition.MemberScoreGiftByTimeCondition;
import com.brivitra.member.query.condition.ScoreGiftRuleByTimeCondition;
import com.brivitra.member.query.condition.ScoreGiftRuleCountByGiftCondition;
import com.brivitra.member.query.condition.ScoreGiftRuleCountByStoreCondition;
import com.brivitra.member.query.dal.model.MemberScoreGiftList;
import com.brivitra.member.query.dal.model.ScoreGiftRuleCountByGift;
import com.brivitra.member.query.dal.model.ScoreGiftRuleCountByTime;
import com.brivitra.member.query.dal.model.ScoreGiftRuleCountChartByStore;
import com.brivitra.member.query.dal.model.ScoreGiftRuleCountListByStore;

import java.util.List;

import org.apache.ibatis.session.RowBounds;

public interface ScoreGiftRuleCountDalMapper {

    List<MemberScoreGiftList> queryDetailByTime(MemberScoreGiftByTimeCondition scoreGiftByTimeCondition,RowBounds rowBounds);

    /**
     * Uses the same condition and ScoreGiftRuleCountByTime rows as countByTime; calling this
     * method instead selects hourly buckets.
     */
    List<ScoreGiftRuleCountByTime> countByTimeWithHour(ScoreGiftRuleByTimeCondition scoreByTimeCondition,RowBounds rowBounds);

    List<ScoreGiftRuleCountByTime> countByTime(ScoreGiftRuleByTimeCondition scoreGiftByTimeCondition,RowBounds rowBounds);

    /**
     * Shares ScoreGiftRuleCountByStoreCondition with countListByStore, so one condition drives
     * both the store chart and the store list.
     */
    List<ScoreGiftRuleCountChartByStore> countChartByStore(ScoreGiftRuleCountByStoreCondition scoreByStoreCondition,RowBounds rowBounds);

    List<ScoreGiftRuleCountListByStore> countListByStore(ScoreGiftRuleCountByStoreCondition scoreByStoreCondition,RowBounds rowBounds);

    List<ScoreGiftRuleCountByGift> countByGift(ScoreGiftRuleCountByGiftCondition scoreByGiftCondition,RowBounds rowBounds);
}
