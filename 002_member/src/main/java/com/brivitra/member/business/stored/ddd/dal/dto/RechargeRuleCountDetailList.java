/*
 * Holds one recharge record for a rule's detail list, combining member, stream and operator
 * fields; Lombok's @Data generates its accessors.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class RechargeRuleCountDetailList {
    //储值流水Id
    private Long id;

    //会员Id
    private Long memberId;

    //储值流水编号
    private String storedNum;

    //充值时间
    private Date dateTime;

    //会员手机号
    private String mobile;

    //实际余额
    private BigDecimal availableBalance;

    //支付方式
    private Byte payEntry;

    //订单来源
    private Byte payTerminal;

    //操作人
    private String storeUser;
}
