/*
 * Holds one recharge rule row for display: the amount to recharge, which kind of gift it grants,
 * the gift values, a pin-to-top flag and a ready-made gift description.
 */
package com.brivitra.member.manager.client.web.stored.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 储值规则列表行，按属性名从RechargeRuleList复制，freeGift由调用方按赠送类型填写
 */
@Data
@ApiModel("储值规则")
public class StoredRulesListResponse {

    @ApiModelProperty("储值规则id")
    private Long id;

    @ApiModelProperty("规则名称")
    private String name;

    @ApiModelProperty("充值金额")
    private BigDecimal amount;

    /**
     * Codes 0, 1 and 2 select which of giftScore, giftAmount or giftCoupon describes the gift.
     */
    @ApiModelProperty("赠送类型 0-积分 1-金额 2-卡券")
    private Integer giftType;

    @ApiModelProperty("赠送积分")
    private BigDecimal giftScore;

    @ApiModelProperty("赠送金额")
    private BigDecimal giftAmount;

    @ApiModelProperty("赠送卡券")
    private String giftCoupon;

    @ApiModelProperty("是否置顶")
    private Byte top;

    @ApiModelProperty("赠送说明,如:送¥10.00")
    private String freeGift;
}
