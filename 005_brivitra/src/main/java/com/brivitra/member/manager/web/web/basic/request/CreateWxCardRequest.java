/*
 * Carries the display settings for a WeChat membership card: logo, merchant name, shown benefits,
 * an operation hint and an optional custom entry. Only merchantName is null-checked. The other
 * constraints are length caps, which accept null.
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
public class CreateWxCardRequest {
    @ApiModelProperty(value = "商户logo",name = "logoUrl",required = true)
    private String logoUrl;

    @ApiModelProperty(value = "商户名",name = "logoUrl",required = true)
    @NotNull(message = "{brandName.null}")
    private String merchantName;

    /**
     * The benefit codes are sent as a single string in array form, such as "[1,2,3]" for balance,
     * points and coupons.
     */
    @ApiModelProperty(value = "会员权益展示( 1:余额 2:积分 3：优惠券)",name = "showEquityList",example = "[1,2,3]")
    private String showEquityList;

    @ApiModelProperty(value = "操作提示",name = "operationInstruction",required = true)
    @Length(min = 0, max = 16, message = "{operationInstruction.limit}")
    private String operationInstruction;

    @ApiModelProperty(value = "自定义入口开关 1:开启 0:关闭",name = "interfaceSwitch")
    private Integer interfaceSwitch;

    @ApiModelProperty(value = "自定义入口名",name = "interfaceName")
    @Length(max = 5,message = "{interfaceName.limit}")
    private String interfaceName;

    @ApiModelProperty(value = "自定义入口引导语",name = "interfaceGuide")
    @Length(max = 6,message = "{interfaceGuide.limit}")
    private String interfaceGuide;

    @ApiModelProperty(value = "自定义跳转链接",name = "interfaceUrl")
    private String interfaceUrl;
}
