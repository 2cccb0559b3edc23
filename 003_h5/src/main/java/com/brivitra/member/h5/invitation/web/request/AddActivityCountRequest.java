/*
 * Request body for adding to an invitation activity's statistics, identified by activity, inviter
 * and merchant ids, all four fields being required by bean validation.
 */
package com.brivitra.member.h5.invitation.web.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;
import org.hibernate.validator.constraints.Range;

/**
 * Lombok supplies the accessors; type must be 1 (invite count) or 2 (page views), so a value such
 * as 3 fails the range check.
 */
@Data
@ApiModel("增加活动统计请求")
public class AddActivityCountRequest {

    /**
     * 统计类型：1.邀请次数 2.浏览量
     */
    @ApiModelProperty("统计类型：1.邀请次数 2.浏览量")
    @Range(min = 1, max = 2, message = "统计类型必须在{min}~{max}之间")
    @NotNull(message = "统计类型不能为空")
    private Byte type;

    /**
     * 邀请活动id
     */
    @ApiModelProperty("邀请活动id")
    @NotNull(message = "邀请活动id不能为空")
    private Long invitationActivityId;

    /**
     * 邀请人id
     */
    @ApiModelProperty("邀请人id")
    @NotNull(message = "邀请人id不能为空")
    private Long recommendMbrId;

    /**
     * 商户id
     */
    @ApiModelProperty("商户id")
    @NotNull(message = "商户id 不能为空")
    private Long merchantId;
}
