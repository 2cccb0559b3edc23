/*
 * Carries the id of a member to delete; the id has no constraint, so it may be null.
 */
package com.brivitra.member.manager.web.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 删除会员请求（删除会员暂不开放，接口直接返回错误）
 */
@ApiModel
@Data
public class DeleteMemberInfoRequest {

    @ApiModelProperty(value = "会员id", name = "id")
    private Long id;
}
