/*
 * MyBatis mapper for point stream rows, read from three sides: server, member client and merchant.
 * Most listings pair a count method with a query method over the same condition type. A caller
 * reads the total first and then fetches one page through RowBounds, so both calls need identical
 * filters or the total and the page disagree. queryScoreStreamListAll has no RowBounds and returns
 * every matching row for export. Lookups by pay or refund order number return a single
 * MemberScoreInfo, so MyBatis raises an error if the statement yields more than one row.
 */
package com.brivitra.member.business.score.ddd.dal.mapper;

import com.brivitra.member.business.score.ddd.dal.condition.QueryMbrScoreStreamCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreStreamCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreStreamForClientCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreStreamListCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreStreamlForListCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreValueCondition;
import com.brivitra.member.business.score.ddd.dal.dto.ClientScoreStream;
import com.brivitra.member.business.score.ddd.dal.dto.ClientScoreStreamList;
import com.brivitra.member.business.score.ddd.dal.dto.MbrScoreStreamList;
import com.brivitra.member.business.score.ddd.dal.dto.MemberScoreInfo;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreStreamByMemberId;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreStreamForList;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreStreamForMerchant;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreStreamList;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreValue;
import com.brivitra.member.business.score.ddd.query.dto.ScoreStreamDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.RowBounds;

public interface ScoreStreamDalMapper {

    /**
     * 积分消费明细数目 服务端
     */
    Integer countScoreStreamList(ScoreStreamCondition condition);

    /**
     * 积分消费明细 服务端
     */
    List<ScoreStreamList> queryScoreStreamList(ScoreStreamCondition condition, RowBounds rowBounds);

    /**
     * 积分消费明细数目 客户端
     */
    Integer countScoreStreamListForClient(ScoreStreamForClientCondition condition);

    /**
     * 积分消费明细 客户端
     */
    List<ClientScoreStreamList> queryScoreStreamListForClient(ScoreStreamForClientCondition condition, RowBounds rowBounds);

    /**
     * 积分消费明细  商家
     */
    List<ScoreStreamForMerchant> queryScoreStreamListForMerchant(ScoreStreamListCondition condition, RowBounds rowBounds);

    /**
     * 导出积分明细
     */
    List<ScoreStreamForMerchant> queryScoreStreamListAll(ScoreStreamListCondition condition);

    /**
     * 积分消费明细数目  商家
     */
    Integer countScoreStreamListForMerchant(ScoreStreamListCondition condition);

    /**
     * 客户端-获取单个积分流水详情
     */
    ClientScoreStream queryScoreStreamById(@Param("id") Long id, @Param("merchantId") Long merchantId, @Param("memberId") Long memberId);

    /**
     * 客户端-获取积分流水列表
     */
    List<ScoreStreamForList> queryScoreStreamForList(ScoreStreamlForListCondition condition, RowBounds rowBounds);

    /**
     * 积分详情
     */
    ScoreValue queryScoreValueByMemberIdAndMerchant(ScoreValueCondition condition);

    /**
     * 查询成功积分流水记录
     */
    List<ScoreStreamByMemberId> queryScoreStreamByMemberId(@Param("memberId") long memberId, @Param("merchantId") long merchantId);

    /**
     * 根据支付单号获得会员本次获得积分详情
     * @param payOrderNumber 付款{ 单 : 订单 }号
     * @return 会员本次获的积分
     */
    MemberScoreInfo getMemberThisTimeScoreInfo(@Param("payOrderNumber") String payOrderNumber, @Param("mbrScoreType") Integer mbrScoreType );

    /**
     * 根据退款单号获取支付积分信息
     */
    MemberScoreInfo queryPayScoreInfoByRefundOrderNum(@Param("refundOrderNum") String refundOrderNum);

    /**
     * 查询积分退款记录
     */
    List<ScoreStreamDTO> queryScoreStreamWithRefundNumberList(List<String> refundIds);

    /**
     * 查询积分兑换单据数目
     */
    Integer countMbrScoreStreamList(QueryMbrScoreStreamCondition condition);

    /**
     * 查询积分兑换单据
     */
    List<MbrScoreStreamList> queryMbrScoreStreamList(QueryMbrScoreStreamCondition condition);
}
