package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class StoredStreamInfoForH5 {

    /**
     * Nullable wrapper type, unlike a primitive long, so an unset id reads as null rather than
     * zero.
     */
    private Long id;

    private String mobile;

    /**
     * 卡号
     * @mbggenerated
     */
    private String memberCardNum;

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
     * 购买

     * @mbggenerated
     */
    private Integer giftType;

    /**
     * 赠送金额
     * @mbggenerated
     */
    private BigDecimal giftAmount;

    /**
     * 赠送积分

     * @mbggenerated
     */
    private BigDecimal giftScore;

    /**
     * 赠送优惠券
     * @mbggenerated
     */
    private String giftCoupon;

    /**
     * 可用余额
     * @mbggenerated
     */
    private BigDecimal availableBalance;

    /**
     * 微信支付还是支付宝支付
     * @mbggenerated
     */
    private Byte payType;

    /**
     * 支付来源
     * @mbggenerated
     */
    private Byte payEntry;

    /**
     * 操作人
     * @mbggenerated
     */
    private String storeUserName;

    /**
     * 操作地点
     * @mbggenerated
     */
    private String storeName;

    /**
     * 交易时间
     * @mbggenerated
     */
    private Date dateTime;

}
