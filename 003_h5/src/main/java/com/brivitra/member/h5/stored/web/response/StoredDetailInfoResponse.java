package com.brivitra.member.h5.stored.web.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 描述: 储值明细详情
 *
 **/
@Data
public class StoredDetailInfoResponse {

    /**
     * id
     */
    private Long id;
    /**
     * 商家门店会员号
     */
    private String mobile;
    /**
     * 会员卡号
     */
    private String memberCardNum;
    /**
     * 充值码号
     */
    private String storedNum;
    /**
     * 消费订单退款单号
     */
    private String  orderRefundNum;
    /**
     * 赠送类型-整数=1 百分比=2 无=3
     */
    private Integer  giftType;
    /**
     * 赠送金额
     */
    private BigDecimal giftAmount;
    /**
     * 赠送积分
     */
    private BigDecimal giftScore;
    /**
     * 赠送优惠劵信息
     */
    private String giftCoupon;
    /**
     * 类型 0充值,1消费,2充值为0修正金额
     */
    private Byte type;
    /**
     * 类型 0充值,1消费,2充值为0修正金额
     */
    private String typeText;
    /**
     * 交易的金额
     */
    private BigDecimal transactionAmount;
    /**
     * 可用余额
     */
    private BigDecimal availableBalance;
    /**
     * 店员姓名
     */
    private String storeUserName;
    /**
     * 储值入口-微信公众号=0,微信小程序=1,后台=10,会员卡线下赠送=20
     */
    private Byte payEntry;
    /**
     * 储值入口-微信公众号=0,微信小程序=1,后台=10,会员卡线下赠送=20
     */
    private String payEntryText;
    /**
     * 支付方式 0微信,1支付宝,2刷卡
     */
    private Byte payType;
    /**
     * 支付方式 0微信,1支付宝,2刷卡
     */
    private String payTypeText;
    /**
     * 商家门店名称
     */
    private String storeName;
    /**
     * 交易时间
     */
    private Date dateTime;
    /**
     * 导入产生的时间
     */
    private Date importTime;
}
