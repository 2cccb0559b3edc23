/*
 * MyBatis mapper for statistics on score-gift exchanges, grouped by time, store and gift, plus a
 * detail listing filtered by time. Every method takes a condition object and a RowBounds, which
 * MyBatis uses to apply the caller's offset and limit to the rows returned.
 */
package com.brivitra.member.score.ddd.dal.mapper;

import com.brivitra.member.score.ddd.dal.condition.MemberScoreGiftByTimeCondition;
import com.brivitra.member.score.ddd.dal.condition.ScoreGiftRuleByTimeCondition;
import com.brivitra.member.score.ddd.dal.condition.ScoreGiftRuleCountByGiftCondition;
import com.brivitra.member.score.ddd.dal.condition.ScoreGiftRuleCountByStoreCondition;
import com.brivitra.member.score.ddd.dal.dto.MemberScoreGiftList;
import com.brivitra.member.score.ddd.dal.dto.ScoreGiftRuleCountByGift;
import com.brivitra.member.score.ddd.dal.dto.ScoreGiftRuleCountByTime;
import com.brivitra.member.score.ddd.dal.dto.ScoreGiftRuleCountChartByStore;
import com.brivitra.member.score.ddd.dal.dto.ScoreGiftRuleCountListByStore;

import java.util.List;

import org.apache.ibatis.session.RowBounds;

public interface ScoreGiftRuleCountDalMapper {

    List<MemberScoreGiftList> queryDetailByTime(MemberScoreGiftByTimeCondition memberScoreGiftByTimeCondition, RowBounds rowBounds);

    /**
     * countByTimeWithHour and countByTime share the condition and row type but are separate
     * statements, so the caller chooses between them by method, not by a field of the condition.
     */
    List<ScoreGiftRuleCountByTime> countByTimeWithHour(ScoreGiftRuleByTimeCondition scoreGiftRuleByTimeCondition, RowBounds rowBounds);

    List<ScoreGiftRuleCountByTime> countByTime(ScoreGiftRuleByTimeCondition scoreGiftRuleByTimeCondition, RowBounds rowBounds);

    /**
     * The store chart and store list take the same condition type but return different row types,
     * so one condition object can feed both.
     */
    List<ScoreGiftRuleCountChartByStore> countChartByStore(ScoreGiftRuleCountByStoreCondition scoreGiftRuleCountByStoreCondition, RowBounds rowBounds);

    List<ScoreGiftRuleCountListByStore> countListByStore(ScoreGiftRuleCountByStoreCondition scoreGiftRuleCountByStoreCondition, RowBounds rowBounds);

    List<ScoreGiftRuleCountByGift> countByGift(ScoreGiftRuleCountByGiftCondition condition, RowBounds rowBounds);
}
