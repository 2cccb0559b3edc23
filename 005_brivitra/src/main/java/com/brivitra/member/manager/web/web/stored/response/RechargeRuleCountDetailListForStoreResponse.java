package com.brivitra.member.manager.web.web.stored.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 充值规则 某时间内 某门店总充值数 详细信息
 */
@Data
public class RechargeRuleCountDetailListForStoreResponse {

    /**
     * 充值单号
     */
    private  String storedNum;

    /**
     * 充值时间
     */
    private Date dateTime;

    /**
     * 会员手机号
     */
    private String mobile;

    /**
     * 充值金额
     */
    private BigDecimal availableBalance;

    /**
     * 支付方式
     */
    private Byte payEntry;

    /**
     * 支付方式
     */
    private String payEntryName;

    /**
     * 支付终端
     */
    private Byte payTerminal;

    /**
     * 支付终端
     */
    private String payTerminalName;

}
