/*
 * Carries the id of the member to delete; the only rule is that the id is not null.
 */
package com.brivitra.member.manager.client.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 *
 * 根据会员id删除会员信息请求参数
 *
 */
@Getter
@Setter
@ApiModel(value = "根据会员id删除会员信息请求参数")
public class DeleteMemberRequest {
    /**
     * Only null is rejected, so zero or negative ids still pass validation.
     */
    @NotNull(message = "{memberId.null}")
    @ApiModelProperty(value = "会员id")
    private Long memberId;
}
