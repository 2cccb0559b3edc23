package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

/**
 * 储值来源统计图数据
 */
@Data
public class RechargeRuleTerminalCountChart {

    /** 来源终端 */
    private Byte payTerminal;

    /** 储值笔数 */
    private Long count;
}
