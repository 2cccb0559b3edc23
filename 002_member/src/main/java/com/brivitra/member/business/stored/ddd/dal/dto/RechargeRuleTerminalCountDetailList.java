package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 储值来源统计明细行
 */
@Data
public class RechargeRuleTerminalCountDetailList {

    /** 储值流水号 */
    private String storedNum;

    /** 充值时间 */
    private Date dateTime;

    /** 会员手机号 */
    private String mobile;

    /** 实际余额 */
    private BigDecimal availableBalance;

    /** 支付方式 */
    private Byte payEntry;

    /** 储值规则名称 */
    private String name;

    /** 操作人 */
    private String storeUser;
}
