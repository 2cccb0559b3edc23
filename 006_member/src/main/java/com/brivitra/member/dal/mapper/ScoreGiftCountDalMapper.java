/*
 * MyBatis mapper for aggregated score-gift redemption counts, grouped by time, by store or by
 * gift. Each method takes a condition type for its grouping plus RowBounds, which either caps the
 * rows at a top ten or carries a page's offset and limit.
 */
package com.brivitra.member.dal.mapper;

import com.brivitra.member.dal.model.MemberScoreGiftCountByGift;
import com.brivitra.member.dal.model.MemberScoreGiftCountByTime;
import com.brivitra.member.dal.model.MemberScoreGiftCountChartByStore;
import com.brivitra.member.dal.model.MemberScoreGiftCountListByStore;
import com.brivitra.member.query.condition.MemberScoreGiftCountByGiftCondition;
import com.brivitra.member.query.condition.MemberScoreGiftCountByStoreCondition;
import com.brivitra.member.query.condition.MemberScoreGiftCountByTimeCondition;

import java.util.List;

import org.apache.ibatis.session.RowBounds;

public interface ScoreGiftCountDalMapper {

    /**
     * Hourly counterpart of countByTime; MemberScoreGiftCountQuery chooses it when both start and
     * end are set and the span is at most one day.
     */
    List<MemberScoreGiftCountByTime> countByTimeWithHour(MemberScoreGiftCountByTimeCondition condition,RowBounds row);

    List<MemberScoreGiftCountByTime> countByTime(MemberScoreGiftCountByTimeCondition condition,RowBounds row);

    /**
     * Feeds the ten-row store ranking, while countListByStore serves the paged store table.
     */
    List<MemberScoreGiftCountChartByStore> countChartByStore(MemberScoreGiftCountByStoreCondition condition,RowBounds row);

    List<MemberScoreGiftCountListByStore> countListByStore(MemberScoreGiftCountByStoreCondition condition,RowBounds row);

    List<MemberScoreGiftCountByGift> countByGift(MemberScoreGiftCountByGiftCondition condition, RowBounds row);

}
