/*
 * MyBatis mapper for score detail reads. Two methods page lists through a condition plus
 * RowBounds, and the others each load a single record by id, by pay order number or by refund
 * order number.
 */
package com.brivitra.member.dal.mapper;

import com.brivitra.member.dal.model.AppScoreDetail;
import com.brivitra.member.dal.model.AppScoreDetailList;
import com.brivitra.member.dal.model.MemberScoreInfo;
import com.brivitra.member.dal.model.ScoreDetail;
import com.brivitra.member.query.condition.AppListCondition;
import com.brivitra.member.query.condition.ScoreDetailCondition;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.RowBounds;

public interface ScoreDetailDalMapper {
    List<ScoreDetail> queryScoreDetailListWithRowBounds(ScoreDetailCondition condition, RowBounds rowBounds);

    List<AppScoreDetailList> queryAppListWithRowBounds(AppListCondition condition, RowBounds rowBounds);

    AppScoreDetail queryAppDetailById(@Param("id") Long id);

    MemberScoreInfo queryPayScoreInfoByPayOrderNum(@Param("payOrderNumber") String payOrderNum);

    MemberScoreInfo queryPayScoreInfoByRefundOrderNum(String refundOrderNum);
}
