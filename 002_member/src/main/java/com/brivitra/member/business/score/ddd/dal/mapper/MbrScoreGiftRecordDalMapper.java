package com.brivitra.member.business.score.ddd.dal.mapper;

import com.brivitra.member.business.score.ddd.dal.condition.QueryClaimCodeValidationHistoryCondition;
import com.brivitra.member.business.score.ddd.dal.condition.QueryScoreGiftRecordCondition;
import com.brivitra.member.business.score.ddd.dal.dto.MbrScoreGiftRecordDetail;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreGiftRecordList;
import com.brivitra.member.business.score.ddd.query.dto.ClaimCodeValidationHistory;
import com.brivitra.member.business.score.ddd.query.dto.ClaimCodeValidationHistoryDetail;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @Description: 操作 mbr_score_gift_record 表
 */
public interface MbrScoreGiftRecordDalMapper {

    /**
     * 分页查询商家的积分兑换记录（当前生效）
     * @param condition 查询参数
     * @return
     */
    List<ScoreGiftRecordList> findMbrScoreGiftRecordList(QueryScoreGiftRecordCondition condition);

    /**
     * 查询商家的积分兑换记录总数（当前生效）
     * @param condition 查询参数
     * @return
     */
    int countMbrScoreGiftRecordList(QueryScoreGiftRecordCondition condition);

    /**
     * 查询用户兑换记录详情 
     * @param recordId  记录Id
     * @return
     */
    MbrScoreGiftRecordDetail getMbrScoreGiftRecordDetail(@Param("recordId") Long recordId);

    /**
     *  查询核销记录
     * @param condition 查询参数
     * @return
     */
    List<ClaimCodeValidationHistory> findClaimCodeValidationHistoryList(QueryClaimCodeValidationHistoryCondition condition);

    /**
     *  查询核销记录详情
     * @param id 记录Id
     * @return
     */
    ClaimCodeValidationHistoryDetail findClaimCodeValidationHistoryDetail(@Param("id") Long id, @Param("merchantId") Long merchantId);
}
