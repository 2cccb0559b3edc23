/*
 * Holds one row of the client's stored-value transaction list, a subset of the detail fields with
 * a pay terminal code and its display name. Values are filled by property-name copying, as the
 * class comment says, so renaming a field here leaves it null after the copy.
 */
package com.brivitra.member.manager.client.web.stored.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 储值明细列表行，按属性名从StoredStreamListForClientDTO复制
 */
@Data
@ApiModel("储值明细")
public class StoredDetailListForClientResponse {

    @ApiModelProperty("储值明细ID")
    private Long id;

    @ApiModelProperty("储值流水号")
    private String storedNum;

    @ApiModelProperty("交易时间")
    private Date dateTime;

    @ApiModelProperty("会员卡号")
    private String memberCardNum;

    @ApiModelProperty("手机号")
    private String mobile;

    @ApiModelProperty("类型")
    private Byte type;

    @ApiModelProperty("类型名称")
    private String typeText;

    @ApiModelProperty("交易金额")
    private BigDecimal transactionAmount;

    @ApiModelProperty("赠送储值")
    private BigDecimal giftAmount;

    @ApiModelProperty("账户余额")
    private BigDecimal availableBalance;

    @ApiModelProperty("支付渠道")
    private Byte payTerminal;

    @ApiModelProperty("支付渠道名称")
    private String payTerminalText;
}
