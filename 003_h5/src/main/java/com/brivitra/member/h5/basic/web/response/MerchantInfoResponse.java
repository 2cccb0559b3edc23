/*
 * Carries a merchant's membership-card settings back to the H5 client as a response body, with
 * accessors generated by Lombok. The Integer capability flags start at 0 rather than null, so an
 * unset flag still serialises as a number.
 */
package com.brivitra.member.h5.basic.web.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Lombok generates getters, setters, equals, hashCode and toString, and chain = true makes each
 * setter return this, so calls can be chained, e.g. new
 * MerchantInfoResponse().setMerchantId(1L).setName(n).
 */
@Data
@Accessors(chain = true)
public class MerchantInfoResponse {

    private Long merchantId;

    private String name;

    /**
     * 商户LOGO
     */
    @ApiModelProperty("商户LOGO")
    private String logoUrl;

    /**
     * 会员卡名称
     */
    @ApiModelProperty("会员卡名称")
    private String cardName;

    /**
     * 是否可以使用卡券功能
     */
    @ApiModelProperty("是否可以使用卡券功能")
    private Integer isCanUseCoupon = 0;

    /**
     * 是否可以使用次卡功能
     */
    @ApiModelProperty("是否可以使用次卡功能")
    private Integer isCanUseCountCard = 0;
    /**
     * 是否可以使用储值卡（bcrm平台对商户充值功能进行控制）
     */
    @ApiModelProperty("是否可以使用储值卡（BCRM平台对商户充值功能进行控制）")
    private Integer isCanUseStoredCard = 0;

    /**
     * 会员卡背景图
     */
    @ApiModelProperty("会员卡背景图")
    private String cardPicture;

    /**
     * H5端是否展示充值相关项
     */
    @ApiModelProperty("H5端是否展示充值相关项")
    private Integer storedFuncToc = 0;
    /**
     * 充值说明
     */
    @ApiModelProperty("充值说明")
    private String rechargeRuleExplain;

}
