/*
 * Declares MyBatis query methods that read score stream records and member score figures, each
 * taking a condition object or @Param-named values and returning result models. Most listing views
 * come as a pair: a count method and a query method that share one condition type. A caller can
 * take the total from the count and then fetch one page by passing RowBounds with an offset and
 * limit.
 */
package com.brivitra.member.query.dal.mapper;

import com.brivitra.member.query.condition.QueryMbrScoreStreamCondition;
import com.brivitra.member.query.condition.ScoreStreamCondition;
import com.brivitra.member.query.condition.ScoreStreamForClientCondition;
import com.brivitra.member.query.condition.ScoreStreamListCondition;
import com.brivitra.member.query.condition.ScoreStreamlForListCondition;
import com.brivitra.member.query.condition.ScoreValueCondition;
import com.brivitra.member.query.dal.model.ClientScoreStream;
import com.brivitra.member.query.dal.model.ClientScoreStreamList;
import com.brivitra.member.query.dal.model.MbrScoreStreamList;
import com.brivitra.member.query.dal.model.MemberScoreInfo;
import com.brivitra.member.query.dal.model.ScoreStreamByMemberId;
import com.brivitra.member.query.dal.model.ScoreStreamForList;
import com.brivitra.member.query.dal.model.ScoreStreamForMerchant;
import com.brivitra.member.query.dal.model.ScoreStreamList;
import com.brivitra.member.query.dal.model.ScoreValue;
import com.brivitra.member.query.dto.ScoreStreamDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.RowBounds;

public interface ScoreStreamDalMapper {


    /**
     * Gives the total for the same condition that queryScoreStreamList pages through, so both
     * calls must get an identical condition for the page count to match the rows.
     */
    Integer countScoreStreamList(ScoreStreamCondition condition);


    List<ScoreStreamList> queryScoreStreamList(ScoreStreamCondition condition, RowBounds page);


    Integer countScoreStreamListForClient(ScoreStreamForClientCondition condition);


    List<ClientScoreStreamList> queryScoreStreamListForClient(ScoreStreamForClientCondition condition,
                                                         RowBounds page);


    ClientScoreStream queryScoreStreamById(@Param("id") Long id);


    List<ScoreStreamForList> queryScoreStreamForList(ScoreStreamlForListCondition condition,
                                                     RowBounds page);


    ScoreValue queryScoreValueByMemberIdAndMerchant(ScoreValueCondition condition);


    Integer countScoreStreamListForMerchant(ScoreStreamListCondition condition);


    List<ScoreStreamForMerchant> queryScoreStreamListForMerchant(ScoreStreamListCondition condition,
                                                                 RowBounds page);


    /**
     * Takes the same condition as the paged merchant query but no RowBounds, so every matching row
     * comes back in one list.
     */
    List<ScoreStreamForMerchant> queryScoreStreamListAll(ScoreStreamListCondition condition);



    /**
     * Both ids are primitive long, unlike the Long parameters elsewhere, so neither can be null
     * and both must always be supplied.
     */
    List<ScoreStreamByMemberId> queryScoreStreamByMemberId(@Param("memberId") long memberId, @Param("merchantId") long  merchantId);

    MemberScoreInfo getMemberThisTimeScoreInfo(@Param("payOrderNumber") String payOrderNumber, @Param("mbrScoreType") Integer mbrScoreType);

    MemberScoreInfo queryPayScoreInfoByRefundOrderNum(@Param("refundOrderNum") String refundOrderNum);

    /**
     *
     * @param refundOrderNoList refundOrderNo集合
     * @return
     */
    List<ScoreStreamDTO> queryScoreStreamWithRefundNumberList(List<String> refundOrderNoList);

    /**
     * 会员积分流水
     * @param mbrScoreStreamListCondition
     * @return
     */
    Integer countMbrScoreStreamList(QueryMbrScoreStreamCondition mbrScoreStreamListCondition);

    /**
     * There is no RowBounds argument, so every row the condition matches is returned;
     * countMbrScoreStreamList gives the matching total.
     */
    List<MbrScoreStreamList> queryMbrScoreStreamList(QueryMbrScoreStreamCondition mbrScoreStreamListCondition);
}
