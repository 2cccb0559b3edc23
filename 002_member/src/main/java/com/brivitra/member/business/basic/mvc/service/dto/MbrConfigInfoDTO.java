/*
 * Carries a merchant's member-card settings: card name, background picture, recharge explanation,
 * three feature switches, the H5 recharge display switch and whether membership is opened. Lombok
 * @Data generates the accessors, and @Accessors(chain = true) makes each setter return this so
 * that calls can be chained.
 */
package com.brivitra.member.business.basic.mvc.service.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * <p>商户会员配置信息</p>
 */
@Data
@ApiModel("商户会员配置信息")
@Accessors(chain = true)
public class MbrConfigInfoDTO {

    @ApiModelProperty("会员卡名称")
    private String cardName;

    @ApiModelProperty("是否可以使用卡券功能")
    private Integer isCanUseCoupon = 0;

    @ApiModelProperty("是否可以使用次卡功能")
    private Integer isCanUseCountCard = 0;

    @ApiModelProperty("是否可以使用储值卡（BCRM平台对商户充值功能进行控制）")
    private Integer isCanUseStoredCard = 0;

    @ApiModelProperty("会员卡背景图")
    private String cardPicture;

    @ApiModelProperty("H5端是否展示充值相关项")
    private Integer storedFuncToc = 0;

    @ApiModelProperty("充值说明")
    private String rechargeRuleExplain;

    /**
     * Unlike the Integer switches, this Boolean has no default and stays null until it is set.
     */
    @ApiModelProperty("是否开通会员功能")
    private Boolean isOpenedMember;
}
