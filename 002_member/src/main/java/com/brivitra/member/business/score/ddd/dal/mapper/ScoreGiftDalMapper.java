package com.brivitra.member.business.score.ddd.dal.mapper;

import com.brivitra.member.business.score.ddd.dal.condition.QueryScoreGiftRuleCondition;
import com.brivitra.member.business.score.ddd.dal.dto.MemberScoreGiftRuleList;
import com.brivitra.member.business.score.ddd.query.dto.GiftsListDTO;
import com.brivitra.member.business.score.ddd.query.dto.GiftsListForH5DTO;
import com.brivitra.member.business.stored.ddd.dal.dto.RuleName;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @Description: 积分兑换 相关 dal 接口
 */
public interface ScoreGiftDalMapper {

    /**
     * 查询规则名称列表
     * @return
     */
    List<RuleName> queryAllRuleName();

    /**
     * 查询商户积分商品列表
     */
    List<GiftsListDTO> queryGiftsList(@Param("merchantId") Long merchantId);
    
    /**
     * 获取h5积分商品列表
     * @param merchantId 商户id
     * @return 商品列表
     */
    List<GiftsListForH5DTO> queryGiftsListForH5(@Param("merchantId") Long merchantId);
    
    /**
     * 查询积分商品的兑换次数
     * @param scoreGiftId 积分商品id
     * @return 兑换次数
     */
    int searchConvertCount(@Param("scoreGiftId") Long scoreGiftId);

    /**
     * 查询商品信息列表记录数
     */
    int countMbrScoreGiftRuleList(QueryScoreGiftRuleCondition condition);

    /**
     * 查询商品信息列表
     */
    List<MemberScoreGiftRuleList> findMbrScoreGiftRuleList(QueryScoreGiftRuleCondition condition);
}
