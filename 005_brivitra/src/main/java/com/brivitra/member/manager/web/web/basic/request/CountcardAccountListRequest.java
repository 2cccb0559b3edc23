/*
 * Requests a member's count-card accounts by memberId, which Bean Validation rejects when null; it
 * extends Page, while the statistics requests extend PageRequest.
 */
package com.brivitra.member.manager.web.web.basic.request;

import com.brivitra.microservice.common.Page;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;

import javax.validation.constraints.NotNull;

/**
 * 会员次卡账户列表
 */
@ApiModel
@Getter
@Setter
public class CountcardAccountListRequest extends Page {

    @ApiModelProperty(value = "会员id", required = true)
    @NotNull(message = "会员id不能为空")
    private Long memberId;
}
