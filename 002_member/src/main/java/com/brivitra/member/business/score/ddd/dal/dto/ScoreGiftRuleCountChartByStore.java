package com.brivitra.member.business.score.ddd.dal.dto;

import lombok.Data;

/**
 * 积分兑换统计-按门店图表数据
 */
@Data
public class ScoreGiftRuleCountChartByStore {

    /** 门店id */
    private Long storeId;

    /** 门店名称 */
    private String storeName;

    /** 商户用户id（无门店时） */
    private Long merchantUserId;

    /** 商户用户名称（无门店时） */
    private String userName;

    /** 兑换量 */
    private Long num;
}
