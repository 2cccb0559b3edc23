/*
 * Carries the date range for the per-terminal registration chart; dates parse as yyyy-MM-dd at
 * GMT+8 and are not validated, so either may be null.
 */
package com.brivitra.member.manager.web.web.basic.request;

import com.brivitra.commons.request.PageRequest;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 按照终端类型统计注册会员量图表请求
 */
@ApiModel
@Data
public class CountByTerminalRequest extends PageRequest {

    @ApiModelProperty(value = "开始时间,格式：yyyy-MM-dd", name = "startTime", example = "2019-05-01")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date startTime;

    /**
     * "2019-05-31" parses to 00:00 of that day at GMT+8.
     */
    @ApiModelProperty(value = "结束时间,格式：yyyy-MM-dd", name = "endTime", example = "2019-05-31")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date endTime;
}
