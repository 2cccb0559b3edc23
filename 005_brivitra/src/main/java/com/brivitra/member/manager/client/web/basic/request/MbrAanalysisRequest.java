/*
 * Holds the time range and grouping key for a member statistics query; none of its fields has a
 * validation constraint, so any of them may be null.
 */
package com.brivitra.member.manager.client.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

@Data
@ApiModel(value = "会员分析请求参数")
public class MbrAanalysisRequest {

    /**
     * When bound from request parameters, the value is parsed with the pattern, so a value such as
     * 2020-01-01 00:00:00 becomes a Date.
     */
    @ApiModelProperty(value = "统计开始时间,时间戳")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    @ApiModelProperty(value = "统计结束时间,时间戳")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;

    /**
     * A free-form string with no constraint, so values outside the listed ones pass binding.
     */
    @ApiModelProperty(value = "TIME-按时间,SEX-按性别,TERMINAL-按渠道,STORE-按门店")
    private String countType;
}
