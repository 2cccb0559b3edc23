package com.brivitra.member.manager.web.web.stored.response;

import lombok.Data;

/**
 * 充值规则 某门店(或者商家)某时间内 终端充值数 统计图
 */
@Data
public class RechargeRuleTerminalCountChartForStoreResponse {

    /**
     * 支付终端 编码
     */
    private Byte payTerminal;

    /**
     * 支付终端 名称
     */
    private String payTerminalName;

    /**
     * 充值规则 某门店(或者商家)某时间内 该终端充值总数
     */
    private Long count;
}
