/*
 * Flat result row for one stored-value stream entry shown on the cashier side, carrying the
 * member's card number and mobile along with the transaction, gift and balance amounts. Lombok
 * @Data generates the accessors, and type and payTerminal stay as raw Byte codes.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class ClientStoredStreamList {

    /**
     * 唯一标识
     */
    private Long id;
    /**
     * 储值单号
     */
    private String storedNum;
    /**
     * 日期时间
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
     * 流水类型
     */
    private Byte type;
    /**
     * 储值充值金额 或 储值消费金额
     *
     */
    private BigDecimal transactionAmount;
    /**
     * 赠送金额
     */
    private BigDecimal giftAmount;
    /**
     * 可用余额
     */
    private BigDecimal availableBalance;
    /**
     * 充值来源
     */
    private Byte  payTerminal;
}
