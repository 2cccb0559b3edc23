/*
 * Carries the settings for creating a member card: cover choice, colour or picture, name, contact,
 * privilege and usage text, and the gift score and coupon. Field constraints apply when the object
 * is validated, and Lombok supplies getters and setters.
 */
package com.brivitra.member.manager.web.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.validator.constraints.Length;

@ApiModel
@Getter
@Setter
public class CreateMbrConfigRequest {
    /**
     * Value 1 goes with cardColour and value 2 with cardPicture. Only the choice itself is
     * required, so neither companion field is checked here.
     */
    @ApiModelProperty(value = "会员卡背景色（1微信平台背景色，2自定义图片）",name = "cardCoverChoice",required = true)
    @NotNull(message = "未选择会员卡封面")
    private Integer cardCoverChoice;
    @ApiModelProperty(value = "选取微信平台背景色时，传入色号",name = "cardColour")
    private String cardColour;
    @ApiModelProperty(value = "选择自定义图片时，传入图片URL", name = "cardPicture")
    private String cardPicture;
    @Length(min = 0, max = 9, message = "{cardName.limit}")
    @NotNull(message = "{cardName.null}")
    @ApiModelProperty(value = "会员卡名称", name = "cardName")
    private String cardName;
    @ApiModelProperty(value = "联系电话", name = "contactNumber")
    private String contactNumber;
    @NotNull(message = "{cardPrivilegeExplain.null}")
    @ApiModelProperty(value = "会员卡特权说明", name = "cardPrivilegeExplain",required = true)
    private String cardPrivilegeExplain;
    @ApiModelProperty(value = "会员卡使用须知", name = "cardUseNotice")
    private String cardUseNotice;
    @ApiModelProperty(value = "赠送积分数量", name = "giftScore")
    private String giftScore;
    @ApiModelProperty(value = "赠送卡券号", name = "giftCouponNumber")
    private String giftCouponNumber;



}
