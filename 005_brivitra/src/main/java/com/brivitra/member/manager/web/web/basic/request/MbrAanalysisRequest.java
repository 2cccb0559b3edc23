/*
 * Collects the period and grouping for a member analysis query. Spring binds it from request
 * parameters, and Lombok generates its accessors.
 */
package com.brivitra.member.manager.web.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * @Description : 会员分析请求参数
 */
@ApiModel("会员分析请求参数")
@Data
public class MbrAanalysisRequest {
    @ApiModelProperty(value = "统计开始时间,时间戳")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;
    @ApiModelProperty(value = "统计结束时间,时间戳")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date  endTime;
    @ApiModelProperty(value = "TIME-按时间,SEX-按性别,TERMINAL-按渠道,STORE-按门店")
    private String countType;

}
