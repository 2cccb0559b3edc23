package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 储值规则统计列表行
 */
@Data
public class RechargeRuleCountList {

    /** 储值规则id */
    private Long storedRulesId;

    /** 储值规则名称 */
    private String storedRulesName;

    /** 储值总额 */
    private BigDecimal amount;

    /** 储值笔数 */
    private Long count;
}
