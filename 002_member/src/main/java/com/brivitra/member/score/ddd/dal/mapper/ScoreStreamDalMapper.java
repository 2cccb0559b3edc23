/*
 * MyBatis mapper for member score streams. It serves paged listings in several views (plain,
 * client, merchant and per member), single lookups by id or by pay and refund order number, and a
 * member's score value per merchant. Most listings pair a count method with a query method over
 * the same condition type, and the query takes a RowBounds carrying the page offset and limit.
 * queryScoreStreamListAll and queryMbrScoreStreamList return their rows without one.
 */
package com.brivitra.member.score.ddd.dal.mapper;

import com.brivitra.member.score.ddd.dal.condition.QueryMbrScoreStreamCondition;
import com.brivitra.member.score.ddd.dal.condition.ScoreStreamCondition;
import com.brivitra.member.score.ddd.dal.condition.ScoreStreamForClientCondition;
import com.brivitra.member.score.ddd.dal.condition.ScoreStreamListCondition;
import com.brivitra.member.score.ddd.dal.condition.ScoreStreamlForListCondition;
import com.brivitra.member.score.ddd.dal.condition.ScoreValueCondition;
import com.brivitra.member.score.ddd.dal.dto.ClientScoreStream;
import com.brivitra.member.score.ddd.dal.dto.ClientScoreStreamList;
import com.brivitra.member.score.ddd.dal.dto.MbrScoreStreamList;
import com.brivitra.member.score.ddd.dal.dto.MemberScoreInfo;
import com.brivitra.member.score.ddd.dal.dto.ScoreStreamByMemberId;
import com.brivitra.member.score.ddd.dal.dto.ScoreStreamForList;
import com.brivitra.member.score.ddd.dal.dto.ScoreStreamForMerchant;
import com.brivitra.member.score.ddd.dal.dto.ScoreStreamList;
import com.brivitra.member.score.ddd.dal.dto.ScoreValue;
import com.brivitra.member.score.ddd.query.dto.ScoreStreamDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.RowBounds;

public interface ScoreStreamDalMapper {

    Integer countScoreStreamList(ScoreStreamCondition condition);

    List<ScoreStreamList> queryScoreStreamList(ScoreStreamCondition condition, RowBounds rowBounds);

    Integer countScoreStreamListForClient(ScoreStreamForClientCondition condition);

    List<ClientScoreStreamList> queryScoreStreamListForClient(ScoreStreamForClientCondition condition, RowBounds rowBounds);

    ClientScoreStream queryScoreStreamById(@Param("id") Long id);

    List<ScoreStreamForList> queryScoreStreamForList(ScoreStreamlForListCondition condition, RowBounds rowBounds);

    ScoreValue queryScoreValueByMemberIdAndMerchant(ScoreValueCondition scoreValueCondition);

    Integer countScoreStreamListForMerchant(ScoreStreamListCondition condition);

    List<ScoreStreamForMerchant> queryScoreStreamListForMerchant(ScoreStreamListCondition scoreStreamlListCondition, RowBounds rowBounds);

    List<ScoreStreamForMerchant> queryScoreStreamListAll(ScoreStreamListCondition scoreStreamlListCondition);

    /**
     * The ids are primitive long, so a caller cannot pass null and must resolve both ids first.
     */
    List<ScoreStreamByMemberId> queryScoreStreamByMemberId(@Param("memberId") long memberId, @Param("merchantId") long merchantId);

    MemberScoreInfo getMemberThisTimeScoreInfo(@Param("payOrderNumber") String payOrderNumber, @Param("mbrScoreType") Integer mbrScoreType);

    MemberScoreInfo queryPayScoreInfoByRefundOrderNum(@Param("refundOrderNum") String refundOrderNumber);

    List<ScoreStreamDTO> queryScoreStreamWithRefundNumberList(List<String> refundOrderNumberList);

    Integer countMbrScoreStreamList(QueryMbrScoreStreamCondition condition);

    List<MbrScoreStreamList> queryMbrScoreStreamList(QueryMbrScoreStreamCondition condition);

}
