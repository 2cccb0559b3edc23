/*
 * Member volume statistics for a merchant: totals, counts per day, hour, store and terminal, the
 * ten largest stores, and a per-member detail list. Most list methods take a condition plus
 * RowBounds, whose offset and limit MyBatis applies to the returned rows. getTop10StoreCountList
 * takes no RowBounds, so any limit to ten comes from the statement or the caller. getTotalCount
 * and getTimeCount return a primitive int, so a statement that yields no value ends in a MyBatis
 * binding error rather than zero.
 */
package com.brivitra.member.query.dal.mapper;

import com.brivitra.member.query.condition.MemberVolumeCondition;
import com.brivitra.member.query.condition.MemberVolumeDetailCondition;
import com.brivitra.member.query.dal.model.DateTimeMemberVolume;
import com.brivitra.member.query.dal.model.MemberVolumeDetail;
import com.brivitra.member.query.dal.model.StoreMemberVolume;
import com.brivitra.member.query.dal.model.StoreNameForList;
import com.brivitra.member.query.dal.model.TerminalMemberVolume;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.RowBounds;

public interface MemberCountDalMapper {
    /**
     * 查询门店会员明细列表
     */
    List<MemberVolumeDetail> queryMemberVolumeListWithRowBounds(MemberVolumeDetailCondition memberVolumeDetailCondition,
                                                                RowBounds rowBounds);
    /**
     * 查询日期段的会员数量(折线图)(柱状图)
     */
    List<DateTimeMemberVolume> getDayCountListWithRowBounds(MemberVolumeCondition memberVolumeCondition, RowBounds rowBounds);

    /**
     * 查询总会员数量
     */
    int getTotalCount(@Param("merchantId") Long merchantId);

    /**
     * 查询当日会员的数量
     */
    int getTimeCount(MemberVolumeCondition memberVolumeCondition);

    /**
     * 查询24小时的会员数量(折线图)
     */
    List<DateTimeMemberVolume> getHourCountListWithRowBounds(MemberVolumeCondition memberVolumeCondition, RowBounds rowBounds);

    /**
     * 查询前10门店会员的数量(柱状图)(默认取值前10个门店)
     */
    List<StoreMemberVolume> getTop10StoreCountList(MemberVolumeCondition memberVolumeCondition);

    /**
     * 查询门店列表的会员数量
     */
    List<StoreMemberVolume> getStoreCountListWithRowBounds(MemberVolumeCondition memberVolumeCondition, RowBounds rowBounds);

    /**
     * 查询各终端的会员数量
     */
    List<TerminalMemberVolume> getTerminalCountListWithRowBounds(MemberVolumeCondition memberVolumeCondition, RowBounds rowBounds);

    /**
     * Has the same name and parameters as MemberDalMapper.queryAllStoreName; storeName and
     * merchantId reach the SQL under those names.
     */
    List<StoreNameForList> queryAllStoreName(@Param("storeName") String storeName, @Param("merchantId") Long merchantId);

}
