/*
 * Request for fetching one invitation activity by its id together with the inviter's member id.
 */
package com.brivitra.member.h5.invitation.web.request;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * Both ids must be non-null for validation to pass.
 */
@Data
public class GetActivityRequest {

    /**
     * 邀请人id
     */
    @ApiModelProperty("邀请人id")
    @NotNull(message = "邀请人id不能为空")
    private Long recommendMbrId;

    /**
     * 邀请活动id
     */
    @ApiModelProperty("邀请活动id")
    @NotNull(message = "邀请活动id不能为空")
    private Long activityId;
}
