/*
 * Carries one stored-value transaction row that pairs the member card number and mobile with
 * amounts, balance and a Byte terminal code; unlike the sibling models it has no store or pay-type
 * field.
 */
package com.brivitra.member.dal.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class StoredStreamListForClient {

    /**
     * Boxed Long, so an unset id stays null rather than zero.
     */
    private Long id;

    /**
     * 流水号
     */
    private String storedNum;

    /**
     * 关联订单号码
     */
    private String orderRefundNum;

    /**
     * 交易时间
     */
    private Date dateTime;

    /**
     * 会员卡号
     */
    private String memberCardNum;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 交易类型
     */
    private Byte type;

    /**
    * 交易金额
    */
    private BigDecimal transactionAmount;

    /**
    * 赠送金额
    */
    private BigDecimal giftAmount;

    /**
    * 余额
    */
    private BigDecimal availableBalance;

    /**
    * 消费机具
    */
    private Byte payTerminal;

}
