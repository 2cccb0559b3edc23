/*
 * Selects the one invitation activity whose statistics are wanted and can narrow them by the
 * referring member's phone or name.
 */
package com.brivitra.member.manager.web.web.invitation.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 活动数据统计查询
 */
@ApiModel(value = "活动数据统计查询")
@Data
public class ActivityAanalysisRequest {

    @ApiModelProperty(value = "活动ID", required = true)
    private Long activityId;

    @ApiModelProperty(value = "推荐会员的手机号或名称")
    private String content;
}
