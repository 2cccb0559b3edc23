/*
 * Lombok data holder for one stored-value transaction row in a client listing, carrying no logic.
 * @Data supplies its getters, setters, equals, hashCode and toString.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class ClientStoredStreamList {

    /**
     * Row identifier, kept as a boxed Long, so it stays null until set.
     */
    private Long id;
    /**
     * 订单号
     */
    private String storedNum;
    /**
     * 时间
     */
    private Date dateTime;
    /**
     * 会员卡号
     */
    private String memberCardNum;
    /**
     * 电话号
     */
    private String mobile;
    /**
     * 类型：充值 退款
     */
    private Byte type;
    /**
     * 交易额
     */
    private BigDecimal transactionAmount;
    /**
     * 附赠金额
     */
    private BigDecimal giftAmount;
    /**
     * 可用余额
     */
    private BigDecimal availableBalance;
    /**
     * 办卡设备
     */
    private Byte payTerminal;
    /**
     * 员工姓名
     */
    private String storeUserName;
}
