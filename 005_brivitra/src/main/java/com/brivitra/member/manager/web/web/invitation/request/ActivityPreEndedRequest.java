/*
 * Asks for an invitation activity, identified by id, to end ahead of schedule.
 */
package com.brivitra.member.manager.web.web.invitation.request;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * 活动提前结束
 */
@ApiModel(value = "活动提前结束")
@Data
public class ActivityPreEndedRequest {

    @ApiModelProperty(value = "活动ID", required = true)
    private Long id;

    /**
     * Parsed from the JSON body with second precision in UTC+8. The documented contract is that a
     * null value ends the activity at once.
     */
    @ApiModelProperty(value = "结束时间,格式：yyyy-MM-dd HH:mm:ss，不传则立即结束", example = "2019-05-01 12:00:00")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date endTime;
}
