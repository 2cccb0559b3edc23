/*
 * Time window for transaction statistics, bound in the pattern yyyy-MM-dd HH:mm:ss; no validation
 * is declared, so either bound may be null.
 */
package com.brivitra.member.manager.client.web.stored.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 流水统计时间段
 */
@Data
@ApiModel("流水统计条件")
public class QueryOrderCountRequest {

    @ApiModelProperty(value = "开始时间：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 00:00:00")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    @ApiModelProperty(value = "结束时间：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 23:59:59")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;
}
