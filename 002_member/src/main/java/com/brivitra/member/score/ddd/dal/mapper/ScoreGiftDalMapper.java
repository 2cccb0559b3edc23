/*
 * MyBatis mapper for score-gift rules. It serves rule names, gift lists per merchant in two row
 * shapes, a per-gift count, and a count and list over one condition type for paged rule listings.
 */
package com.brivitra.member.score.ddd.dal.mapper;

import com.brivitra.member.score.ddd.dal.condition.QueryScoreGiftRuleCondition;
import com.brivitra.member.score.ddd.dal.dto.MemberScoreGiftRuleList;
import com.brivitra.member.score.ddd.query.dto.GiftsListDTO;
import com.brivitra.member.score.ddd.query.dto.GiftsListForH5DTO;
import com.brivitra.member.stored.ddd.dal.dto.RuleName;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ScoreGiftDalMapper {

    List<RuleName> queryAllRuleName();

    /**
     * Both gift-list queries take only the merchant id but are separate statements with different
     * row types, so a change to one does not reach the other.
     */
    List<GiftsListDTO> queryGiftsList(@Param("merchantId") Long merchantId);

    List<GiftsListForH5DTO> queryGiftsListForH5(@Param("merchantId") Long merchantId);

    int searchConvertCount(@Param("scoreGiftId") Long scoreGiftId);

    int countMbrScoreGiftRuleList(QueryScoreGiftRuleCondition queryScoreGiftRuleCondition);

    List<MemberScoreGiftRuleList> findMbrScoreGiftRuleList(QueryScoreGiftRuleCondition queryScoreGiftRuleCondition);

}
