/*
 * Score-gift records and claim-code validation history. findMbrScoreGiftRecordList and
 * countMbrScoreGiftRecordList share one condition, giving the rows and their total. Neither takes
 * RowBounds, so any paging has to travel inside the condition. countMbrScoreGiftRecordList returns
 * a primitive int, which MyBatis cannot fill from a null result, so that case ends in a binding
 * error.
 */
package com.brivitra.member.query.dal.mapper;

import com.brivitra.member.query.condition.QueryClaimCodeValidationHistoryCondition;
import com.brivitra.member.query.condition.QueryScoreGiftRecordCondition;
import com.brivitra.member.query.dal.model.ClaimCodeValidationHistory;
import com.brivitra.member.query.dal.model.ClaimCodeValidationHistoryDetail;
import com.brivitra.member.query.dal.model.MbrScoreGiftRecordDetail;
import com.brivitra.member.query.dal.model.ScoreGiftRecordList;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MbrScoreGiftRecordDalMapper {

    List<ScoreGiftRecordList> findMbrScoreGiftRecordList(QueryScoreGiftRecordCondition condition);

    int countMbrScoreGiftRecordList(QueryScoreGiftRecordCondition condition);

    MbrScoreGiftRecordDetail getMbrScoreGiftRecordDetail(@Param("recordId") Long recordId);

    List<ClaimCodeValidationHistory> findClaimCodeValidationHistoryList(QueryClaimCodeValidationHistoryCondition condition);

    ClaimCodeValidationHistoryDetail findClaimCodeValidationHistoryDetail(Long recordId);

}
