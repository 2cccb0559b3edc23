package com.brivitra.member.manager.web.web.stored.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 充值规则 某时间内 某终端 充值详情
 */
@Data
public class RechargeRuleTerminalCountDetailListForMerchantResponse {

    /**
     * 充值单号
     */
    private  String storedNum;

    /**
     * 充值时间
     */
    private Date dateTime;

    /**
     * 会员电话
     */
    private String mobile;

    /**
     * 充值金额
     */
    private BigDecimal availableBalance;

    /**
     * 获取储值充值支付方式
     */
    private Byte payEntry;

    /**
     * 支付方式 名称
     */
    private String payEntryName;

    /**
     * 门店名称
     */
    private String name;

    /**
     * 店员
     */
    private String storeUser;

}
