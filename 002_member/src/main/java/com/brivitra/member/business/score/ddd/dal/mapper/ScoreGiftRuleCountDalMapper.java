/*
 * MyBatis mapper for merchant point-redemption statistics. It returns detail rows by time, counts
 * grouped by hour or by time, data for a chart or list by store, and counts by gift. Every method
 * takes a filter condition and a RowBounds, so one statement serves both paged and full reads.
 * MyBatis skips the RowBounds offset and stops at its limit, while RowBounds.DEFAULT returns every
 * row. Statements bind to these methods by namespace and method name.
 */
package com.brivitra.member.business.score.ddd.dal.mapper;

import com.brivitra.member.business.score.ddd.dal.condition.MemberScoreGiftByTimeCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreGiftRuleByTimeCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreGiftRuleCountByGiftCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreGiftRuleCountByStoreCondition;
import com.brivitra.member.business.score.ddd.dal.dto.MemberScoreGiftList;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreGiftRuleCountByGift;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreGiftRuleCountByTime;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreGiftRuleCountChartByStore;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreGiftRuleCountListByStore;

import java.util.List;

import org.apache.ibatis.session.RowBounds;

/**
 * countByTimeWithHour and countByTime share ScoreGiftRuleByTimeCondition and the same row type, so
 * callers pick hourly or coarser buckets by the method they call.
 */
public interface ScoreGiftRuleCountDalMapper {

    /**
     * 商户积分兑换数据统计-通过时间查询明细
     */
    List<MemberScoreGiftList> queryDetailByTime(MemberScoreGiftByTimeCondition condition, RowBounds rowBounds);

    /**
     * 商户积分兑换数据统计-通过时间按小时统计
     */
    List<ScoreGiftRuleCountByTime> countByTimeWithHour(ScoreGiftRuleByTimeCondition condition, RowBounds rowBounds);

    /**
     * 商户积分兑换数据统计-通过时间统计
     */
    List<ScoreGiftRuleCountByTime> countByTime(ScoreGiftRuleByTimeCondition condition, RowBounds rowBounds);

    /**
     * 商户积分兑换数据统计-通过门店统计图表
     */
    List<ScoreGiftRuleCountChartByStore> countChartByStore(ScoreGiftRuleCountByStoreCondition condition, RowBounds rowBounds);

    /**
     * 商户积分兑换数据统计-通过门店查询明细
     */
    List<ScoreGiftRuleCountListByStore> countListByStore(ScoreGiftRuleCountByStoreCondition condition, RowBounds rowBounds);

    /**
     * 商户积分兑换数据统计-根据商品统计
     */
    List<ScoreGiftRuleCountByGift> countByGift(ScoreGiftRuleCountByGiftCondition condition, RowBounds rowBounds);
}
