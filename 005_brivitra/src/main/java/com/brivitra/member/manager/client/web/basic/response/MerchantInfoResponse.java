/*
 * Holds a merchant's display and feature data for a response; @Accessors(chain = true) makes each
 * Lombok setter return this, so calls can be chained.
 */
package com.brivitra.member.manager.client.web.basic.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class MerchantInfoResponse {

    private Long merchantId;

    private String name;

    @ApiModelProperty("商户LOGO")
    private String logoUrl;

    @ApiModelProperty("会员卡名称")
    private String cardName;

    /**
     * The Integer flags here start at 0 unless set; isOpenedMember has no default and stays null.
     */
    @ApiModelProperty("是否可以使用卡券功能")
    private Integer isCanUseCoupon=0;

    @ApiModelProperty("是否可以使用次卡功能")
    private Integer isCanUseCountCard=0;

    @ApiModelProperty("是否可以使用储值卡（BCRM平台对商户充值功能进行控制）")
    private Integer isCanUseStoredCard=0;

    @ApiModelProperty("会员卡背景图")
    private String cardPicture;

    @ApiModelProperty("H5端是否展示充值相关项")
    private Integer storedFuncToc=0;

    @ApiModelProperty("充值说明")
    private String rechargeRuleExplain;

    @ApiModelProperty("是否开通会员功能")
    private Boolean isOpenedMember;
}
