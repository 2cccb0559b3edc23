/*
 * Carries the member id and an optional status used to request a member's count cards, with Bean
 * Validation on both fields.
 */
package com.brivitra.member.manager.client.web.countcard.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Range;

/**
 * 类描述 会员拥有次卡列表请求
 */
@ApiModel("会员拥有次卡列表请求")
@Data
public class MbrHasCountcardListRequest {

    @ApiModelProperty(value = "会员id",required = true)
    @NotNull(message = "会员id不能为空")
    private Long mbrId;

    @ApiModelProperty(value = "次卡状态，（0-使用中 1-已使用完 2-已经过期）")
    @Range(min = 0, max = 2, message = "次卡状态必须在{min}~{max}之间")
    private Byte status;
}
