package com.brivitra.member.manager.client.web.basic.response.aiface;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;

/**
 * 充值规则
 *
 */
@ApiModel(value="充值规则")
@Getter
@Setter
public class RechargeRuleResponse {

    /**
     * ID
     */
    @ApiModelProperty("ID")
    private Long id;

    /**
     * 规则名称
     */
    @ApiModelProperty("规则名称")
    private String name;

    /**
     * 金额
     */
    @ApiModelProperty("金额")
    private String amount;

    /**
     * 所属商户ID
     */
    @ApiModelProperty("所属商户ID")
    private Long merchantId;

    /**
     * 赠送类型，0 - 积分，1 - 金额，2 - 卡券
     */
    @ApiModelProperty("赠送类型，0 - 积分，1 - 金额，2 - 卡券")
    private Integer giftType;

    /**
     * 赠送积分
     */
    @ApiModelProperty("赠送积分")
    private String giftScore;

    /**
     * 赠送金额
     */
    @ApiModelProperty("赠送金额")
    private String giftAmount;

    /**
     * 赠送卡券
     */
    @ApiModelProperty("赠送卡券")
    private String giftCoupon;

    /**
     * 充值规则是否置顶 0-否,1-是
     */
    @ApiModelProperty("充值规则是否置顶 0-否,1-是")
    private Byte top;
}
