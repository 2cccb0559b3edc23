/*
 * Filters for counting registered members over time, with their detail: a date range, optional
 * name-or-mobile text and a registration terminal code, added to what PageRequest declares.
 */
package com.brivitra.member.manager.web.web.basic.request;

import com.brivitra.commons.request.PageRequest;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 按照时间统计注册会员量（及明细）请求
 */
@ApiModel
@Data
public class CountByRegisterTimeRequest extends PageRequest {

    /**
     * Jackson reads "2019-05-01" as midnight at GMT+8, which is 2019-04-30T16:00Z.
     */
    @ApiModelProperty(value = "开始时间,格式：yyyy-MM-dd", name = "startTime", example = "2019-05-01")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date startTime;

    @ApiModelProperty(value = "结束时间,格式：yyyy-MM-dd", name = "endTime", example = "2019-05-31")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date endTime;

    @ApiModelProperty(value = "姓名或手机号", name = "nameOrMobile")
    private String nameOrMobile;

    @ApiModelProperty(value = "注册终端类型", name = "terminalType")
    private Byte terminalType;
}
