/*
 * Optional filters for listing shift handover records by store, clerk and time window; a field
 * left null applies no restriction.
 */
package com.brivitra.member.manager.client.web.handover.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * @Description: 交接班记录查询条件，都可不传
 */
@ApiModel("交接班记录查询条件")
@Data
public class RecordListRequest {

    @ApiModelProperty("门店id")
    private Long storeId;

    @ApiModelProperty("店员id")
    private Long storeUserId;

    /**
     * When bound from request parameters the value must match this pattern exactly, such as
     * 2019-05-01 00:00:00; a date alone fails binding instead of being ignored.
     */
    @ApiModelProperty(value = "开始时间：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 00:00:00")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    @ApiModelProperty(value = "结束时间：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 23:59:59")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;
}
