/*
 * MyBatis mapper for gift-exchange records and claim-code validation history. Each method binds to
 * the SQL statement with the same id, so renaming a method breaks that binding. The list and count
 * methods take the same condition type, so a caller can pair one page of rows with a total.
 */
package com.brivitra.member.score.ddd.dal.mapper;

import com.brivitra.member.score.ddd.dal.condition.QueryClaimCodeValidationHistoryCondition;
import com.brivitra.member.score.ddd.dal.condition.QueryScoreGiftRecordCondition;
import com.brivitra.member.score.ddd.dal.dto.MbrScoreGiftRecordDetail;
import com.brivitra.member.score.ddd.dal.dto.ScoreGiftRecordList;
import com.brivitra.member.score.ddd.query.dto.ClaimCodeValidationHistory;
import com.brivitra.member.score.ddd.query.dto.ClaimCodeValidationHistoryDetail;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MbrScoreGiftRecordDalMapper {

    List<ScoreGiftRecordList> findMbrScoreGiftRecordList(QueryScoreGiftRecordCondition queryScoreGiftRecordCondition);

    int countMbrScoreGiftRecordList(QueryScoreGiftRecordCondition queryScoreGiftRecordCondition);

    MbrScoreGiftRecordDetail getMbrScoreGiftRecordDetail(@Param("recordId") Long recordId);

    List<ClaimCodeValidationHistory> findClaimCodeValidationHistoryList(QueryClaimCodeValidationHistoryCondition queryClaimCodeValidationHistoryCondition);

    ClaimCodeValidationHistoryDetail findClaimCodeValidationHistoryDetail(Long historyId);

}
