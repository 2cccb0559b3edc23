/*
 * One row of score-exchange counts grouped by store, carrying the store's merchant user id.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

/**
 * 积分兑换统计-按门店DTO
 */
@Data
public class ScoreGiftRuleCountByStoreDTO {
    private Long storeId;
    private String storeName;
    private Long merchantUserId;
    private Long num;
}
