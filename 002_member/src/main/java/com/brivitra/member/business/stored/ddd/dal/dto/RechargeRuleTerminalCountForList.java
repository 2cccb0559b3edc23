package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 储值来源统计列表行
 */
@Data
public class RechargeRuleTerminalCountForList {

    /** 来源终端 */
    private Byte payTerminal;

    /** 储值总额 */
    private BigDecimal amount;

    /** 储值笔数 */
    private Long count;
}
