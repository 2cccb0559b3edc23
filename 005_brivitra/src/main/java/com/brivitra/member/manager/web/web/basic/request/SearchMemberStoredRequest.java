/*
 * Requests a member's stored-value balance and points by id; validation rejects a null id.
 */
package com.brivitra.member.manager.web.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 根据会员ID查询会员储值、积分
 */
@ApiModel
@Data
public class SearchMemberStoredRequest {

    @ApiModelProperty(value = "会员id", name = "id", required = true)
    @NotNull(message = "会员id不能为空")
    private Long id;
}
