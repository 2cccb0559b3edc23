/*
 * Paged request for listing the successful invitations of one invitation activity.
 */
package com.brivitra.member.h5.invitation.web.request;

import com.brivitra.microservice.common.Page;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * Paging fields come from Page; Lombok's generated equals and hashCode cover only
 * invitationActivityId, not those inherited fields.
 */
@Data
@ApiModel("成功邀请列表请求")
public class InvitedRecordListRequest extends Page {

    /**
     * 邀请活动id
     */
    @ApiModelProperty("邀请活动id")
    @NotNull(message = "邀请活动id 不能为空")
    private Long invitationActivityId;

}
