package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class StoredStreamListForClient {

    /**
     * Boxed Long, so a missing id stays null instead of defaulting to zero.
     */
    private Long id;

    /**
     * 流水号
     * @mbggenerated
     */
    private String storedNum;

    /**
     * 订单/退款单号
     * @mbggenerated
     */
    private String orderRefundNum;

    /**
     * 交易时间
     * @mbggenerated
     */
    private Date dateTime;

    /**
     * 卡号
     * @mbggenerated
     */
    private String memberCardNum;

    /**
     * 手机号
     * @mbggenerated
     */
    private String mobile;

    /**
     * 0充值 1消费 2 退款
     * @mbggenerated
     */
    private Byte type;

    /**
     * 交易金额
     * @mbggenerated
     */
    private BigDecimal transactionAmount;

    /**
     * 赠送金额
     * @mbggenerated
     */
    private BigDecimal giftAmount;

    /**
     * 可用余额
     * @mbggenerated
     */
    private BigDecimal availableBalance;

    /**
     * 支付渠道
     * @mbggenerated
     */
    private Byte payTerminal;

}
