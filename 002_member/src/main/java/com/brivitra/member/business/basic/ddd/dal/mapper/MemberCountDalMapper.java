/*
 * Declares MyBatis queries for member-registration reporting. These cover detail rows, day, hour,
 * store and terminal breakdowns, totals, and a store-name lookup. The list methods whose names end
 * in WithRowBounds take a RowBounds, and MyBatis applies its offset and limit to the result to
 * give one page. getTotalCount and getTimeCount return primitive int. MyBatis raises a binding
 * error rather than returning zero if their statements yield no value, so those statements must
 * always produce a count.
 */
package com.brivitra.member.business.basic.ddd.dal.mapper;

import com.brivitra.member.business.basic.ddd.dal.dto.DateTimeMemberVolume;
import com.brivitra.member.business.basic.ddd.dal.dto.MemberVolumeDetail;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreMemberVolume;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreNameForList;
import com.brivitra.member.business.basic.ddd.dal.dto.TerminalMemberVolume;
import com.brivitra.member.business.basic.ddd.query.condition.MemberVolumeCondition;
import com.brivitra.member.business.basic.ddd.query.condition.MemberVolumeDetailCondition;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.RowBounds;

/**
 * web Mapper
 */
public interface MemberCountDalMapper {
    /**
     * 查询会员注册列表
     */
    List<MemberVolumeDetail> queryMemberVolumeListWithRowBounds(MemberVolumeDetailCondition condition, RowBounds rowBounds);

    /**
     * 按日统计会员注册量 数据
     */
    List<DateTimeMemberVolume> getDayCountListWithRowBounds(MemberVolumeCondition condition, RowBounds rowBounds);

    /**
     * 会员注册 会员总量
     *
     * @param merchantId
     * @return
     */
    int getTotalCount(@Param("merchantId") Long merchantId);

    /**
     * 根据条件查询注册会员总量
     *
     * @param condition
     * @return
     */
    int getTimeCount(MemberVolumeCondition condition);

    /**
     * 按小时统计会员注册量 数据
     */
    List<DateTimeMemberVolume> getHourCountListWithRowBounds(MemberVolumeCondition condition, RowBounds rowBounds);

    /**
     * Unlike getStoreCountListWithRowBounds, this method takes no RowBounds. Any cap on the number
     * of rows must therefore come from the mapped statement itself; without one, every matching
     * row is returned.
     */
    List<StoreMemberVolume> getTop10StoreCountList(MemberVolumeCondition condition);

    /**
     * 按门店统计会员注册量
     */
    List<StoreMemberVolume> getStoreCountListWithRowBounds(MemberVolumeCondition condition, RowBounds rowBounds);

    /**
     *  按终端名统计会员注册量
     */
    List<TerminalMemberVolume> getTerminalCountListWithRowBounds(MemberVolumeCondition condition, RowBounds rowBounds);

    /**
     * 会员注册 获取商户下的门店名称列表
     */
    List<StoreNameForList> queryAllStoreName(@Param("storeName") String storeName, @Param("merchantId") Long merchantId);

}
