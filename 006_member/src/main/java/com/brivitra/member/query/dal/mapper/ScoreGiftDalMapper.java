/*
 * Score-gift rule and integral-mall queries: paged rule and mall lists, one rule's detail, rule
 * names, a general and an H5 gift list, redemption counts, and a member rule list with its total.
 */
package com.brivitra.member.query.dal.mapper;

import com.brivitra.member.query.condition.IntegralMallCondition;
import com.brivitra.member.query.condition.QueryScoreGiftRuleCondition;
import com.brivitra.member.query.dal.model.IntegralMall;
import com.brivitra.member.query.dal.model.MemberScoreGiftRuleList;
import com.brivitra.member.query.dal.model.RuleName;
import com.brivitra.member.query.dal.model.ScoreGiftDetail;
import com.brivitra.member.query.dal.model.ScoreGiftForList;
import com.brivitra.member.query.dto.GiftsListDTO;
import com.brivitra.member.query.dto.GiftsListForH5DTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.RowBounds;

public interface ScoreGiftDalMapper {

	List<ScoreGiftForList> queryScoreGiftList(QueryScoreGiftRuleCondition condition,RowBounds rowBounds);

	List<IntegralMall> queryIntegralMallListWithRowBounds(IntegralMallCondition integralMallCondition,RowBounds rowBounds);

	/**
	 * Takes merchantId alongside the id, so the detail lookup can be limited to that merchant's
	 * rule.
	 */
	ScoreGiftDetail queryScoreGiftById(@Param("id") Long id, @Param("merchantId") Long merchantId);

	/**
	 * Takes no arguments, so no merchant or other filter can be passed in.
	 */
	List<RuleName> queryAllRuleName();

    List<GiftsListDTO> queryGiftsList(@Param("merchantId") Long merchantId);

    List<GiftsListForH5DTO> queryGiftsListForH5(@Param("merchantId") Long merchantId);

	/**
	 * 查询此积分赠劵兑换量
	 */
    int searchConvertCount(@Param("scoreGiftId") Long scoreGiftId);

	/**
	 * 查询会员记录总数
	 */
	int countMbrScoreGiftRuleList(QueryScoreGiftRuleCondition queryScoreGiftRuleCondition);

	/**
	 * Shares its condition with countMbrScoreGiftRuleList to give the rows and their total. It
	 * takes no RowBounds, so any paging rides in the condition.
	 */
	List<MemberScoreGiftRuleList> findMbrScoreGiftRuleList(QueryScoreGiftRuleCondition queryScoreGiftRuleCondition);
}
