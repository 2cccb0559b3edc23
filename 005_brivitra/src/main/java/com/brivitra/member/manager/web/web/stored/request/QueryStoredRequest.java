/*
 * Filters for the summary figures shown above the prepaid details table by date range, member
 * phone, stored-value type and payment terminal, with no paging.
 */
package com.brivitra.member.manager.web.web.stored.request;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 预付款明细表格头部统计数据查询
 */
@ApiModel
@Data
public class QueryStoredRequest {

    /**
     * A date-only bound read from JSON in UTC+8, so it becomes midnight of its day; the same holds
     * for endTime.
     */
    @ApiModelProperty(value = "开始时间,格式：yyyy-MM-dd", name = "startTime", example = "2019-05-01")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date startTime;

    @ApiModelProperty(value = "结束时间,格式：yyyy-MM-dd", name = "endTime", example = "2019-05-31")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date endTime;

    @ApiModelProperty(value = "会员手机号", name = "mobile")
    private String mobile;

    @ApiModelProperty(value = "储值类型", name = "type")
    private Byte type;

    @ApiModelProperty(value = "支付终端", name = "payTerminal")
    private Byte payTerminal;
}
