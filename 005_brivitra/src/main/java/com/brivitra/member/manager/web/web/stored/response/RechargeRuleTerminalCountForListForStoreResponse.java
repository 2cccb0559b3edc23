package com.brivitra.member.manager.web.web.stored.response;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 储值规则按支付终端统计列表（本门店）
 */
@Data
public class RechargeRuleTerminalCountForListForStoreResponse {
    /** 支付终端 */
    private Byte payTerminal;
    /** 支付终端名称 */
    private String payTerminalName;
    /** 充值金额 */
    private BigDecimal amount;
    /** 充值笔数 */
    private Long count;
}
