package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 商户端储值流水列表
 */
@Data
public class StoredStreamListForMerchant {

    /**
     * 流水ID
     */
    private Long id;
    /**
     * 储值订单号
     */
    private String storedNum;
    /**
     * 冲正/退款单号
     */
    private String orderRefundNum;
    /**
     * 日期时间
     */
    private Date dateTime;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 流水类型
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
     * 可用余额
     */
    private BigDecimal availableBalance;
    /**
     * 交易后余额
     */
    private BigDecimal postTradingBalance;
    /**
     * 支付方式
     */
    private Byte payType;
    /**
     * 支付平台
     */
    private Byte payTerminal;
    /**
     * 门店名称
     */
    private String storeName;
    /**
     * 操作人ID
     */
    private Long storeUserId;
    /**
     * 操作人名字
     */
    private String storeUserName;
    /**
     * 储值入口
     */
    private Byte payEntry;
    /**
     * 商户联系人(无操作店员时作为操作人)
     */
    private String contact;


}
