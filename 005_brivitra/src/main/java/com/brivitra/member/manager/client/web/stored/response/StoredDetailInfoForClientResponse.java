/*
 * Holds the full detail of one stored-value transaction for the client: identifiers, transaction
 * and gift amounts, account balance, and the payment, store and merchant context. Each coded Byte
 * field (type, payTerminal, payType) travels with a matching text field that holds its display
 * name.
 */
package com.brivitra.member.manager.client.web.stored.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 储值明细详情，按属性名从StoredStreamInfoForClientDTO复制
 */
@Data
@ApiModel("储值明细详情")
public class StoredDetailInfoForClientResponse {

    @ApiModelProperty("储值明细ID")
    private Long id;

    @ApiModelProperty("会员卡号")
    private String memberCardNum;

    @ApiModelProperty("手机号")
    private String mobile;

    @ApiModelProperty("储值流水号")
    private String storedNum;

    /**
     * Raw type code; typeText beside it carries the name, so the two are filled together when this
     * object is built by hand.
     */
    @ApiModelProperty("类型")
    private Byte type;

    @ApiModelProperty("类型名称")
    private String typeText;

    @ApiModelProperty("交易金额")
    private BigDecimal transactionAmount;

    @ApiModelProperty("赠送类型")
    private Integer giftType;

    @ApiModelProperty("赠送金额")
    private BigDecimal giftAmount;

    @ApiModelProperty("赠送积分")
    private BigDecimal giftScore;

    /**
     * Money and score fields here are BigDecimal, so decimal amounts such as 10.05 are not rounded
     * the way floating point would round them.
     */
    @ApiModelProperty("账户余额")
    private BigDecimal availableBalance;

    @ApiModelProperty("支付终端")
    private Byte payTerminal;

    @ApiModelProperty("支付终端名称")
    private String payTerminalText;

    @ApiModelProperty("支付方式")
    private Byte payType;

    @ApiModelProperty("支付方式名称")
    private String payTypeText;

    @ApiModelProperty("店员")
    private String storeUser;

    @ApiModelProperty("门店名称")
    private String storeName;

    @ApiModelProperty("商户操作员")
    private String merchantUser;

    @ApiModelProperty("商户名称")
    private String merchantName;

    @ApiModelProperty("交易时间")
    private Date dateTime;
}
