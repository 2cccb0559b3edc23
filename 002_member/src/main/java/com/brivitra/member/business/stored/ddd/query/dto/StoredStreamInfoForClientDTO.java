package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class StoredStreamInfoForClientDTO {

    private Long id;
    /**会员卡号**/
    private String memberCardNum;
    /**手机号**/
    private String mobile;
    /**电子储值流水号**/
    private String storedNum;
    /**流水类型:0-普通充值；1-优惠充值 ；2-赠送 ；3-消费；4-订单退款；5-手动扣款；6-手动加款；**/
    private Byte type;
    /**流水类型字符显示**/
    private String typeText;
    /**本次金额**/
    private BigDecimal transactionAmount;
    /**赠送类型 1金额 2积分**/
    private Integer giftType;
    /**赠送金额**/
    private BigDecimal giftAmount;
    /**积分**/
    private BigDecimal giftScore;
    /**可用余额**/
    private BigDecimal availableBalance;
    /**支付终端:0-公众号；1-小程序；2-APP；3-PC（收银端小程序）**/
    private Byte payTerminal;
    /**支付终端字符显示**/
    private String payTerminalText;
    /**支付方式:0-微信；1-支付宝**/
    private Byte payType;
    /**支付方式字符显示**/
    private String payTypeText;
    /**店员名称**/
    private String storeUser;
    /**门店名称**/
    private String storeName;
    /**商户操作人**/
    private String merchantUser;
    /**商户名称**/
    private String merchantName;
    /**操作时间**/
    private Date dateTime;
}
