package com.brivitra.member.manager.web.web.stored.response;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 储值规则统计列表（本门店）
 */
@Data
public class RechargeRuleCountListForStoreResponse {
    /** 储值规则ID */
    private Long storedRulesId;
    /** 储值规则名称 */
    private String storedRulesName;
    /** 充值金额 */
    private BigDecimal amount;
    /** 充值笔数 */
    private Long count;
}
