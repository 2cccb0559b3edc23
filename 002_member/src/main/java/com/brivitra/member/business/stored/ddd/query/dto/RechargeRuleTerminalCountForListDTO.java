package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 储值来源统计列表
 */
@Data
public class RechargeRuleTerminalCountForListDTO {

    /** 来源终端 */
    private Byte payTerminal;

    /** 来源终端名称 */
    private String payTerminalName;

    /** 储值总额 */
    private BigDecimal amount;

    /** 储值笔数 */
    private Long count;
}
