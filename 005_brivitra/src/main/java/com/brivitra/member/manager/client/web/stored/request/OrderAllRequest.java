/*
 * Paged time-window filter for the transaction statistics list.
 */
package com.brivitra.member.manager.client.web.stored.request;

import com.brivitra.microservice.common.Page;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 流水统计列表条件，分页字段来自Page
 */
@Getter
@Setter
@ApiModel("流水统计列表条件")
public class OrderAllRequest extends Page {

    /**
     * Bound from request parameters in the pattern yyyy-MM-dd HH:mm:ss; neither bound has a
     * constraint, so either may be omitted.
     */
    @ApiModelProperty(value = "开始时间：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 00:00:00")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    @ApiModelProperty(value = "结束时间：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 23:59:59")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;
}
