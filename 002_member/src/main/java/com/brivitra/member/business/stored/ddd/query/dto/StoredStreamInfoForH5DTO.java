package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 储值流水 详情  h5
 */
@Data
public class StoredStreamInfoForH5DTO {
    private Long id;
    /*手机号*/
    private String mobile;
    /*会员卡号*/
    private String memberCardNum ;
    /*储值流水号*/
    private String storedNum ;
    /*订单号*/
    private String orderRefundNum;
    /*是否赠送*/
    private Integer giftType ;
    /*储值赠送金额*/
    private BigDecimal giftAmount;
    /*积分赠送值*/
    private BigDecimal giftScore;
     /*赠送优惠券*/
    private String giftCoupon ;
    /*类型*/
    private Byte type ;
    /**
     * Display text paired with the type code; nothing in this class derives it from type.
     */
    private String typeText ;
    /*交易金额*/
    private BigDecimal transactionAmount ;
    /*账户余款*/
    private BigDecimal availableBalance ;
    /*收银员*/
    private String storeUserName ;
    /*支付渠道*/
    private Byte payEntry ;
    /**
     * Display text for payEntry, filled separately from the code.
     */
    private String payEntryText ;
    /*支付方式*/
    private Byte payType ;
    /**
     * Display text for payType, filled separately from the code.
     */
    private String payTypeText ;
    /*门店*/
    private String storeName;
    /*订单时间*/
    private Date dateTime;
}
