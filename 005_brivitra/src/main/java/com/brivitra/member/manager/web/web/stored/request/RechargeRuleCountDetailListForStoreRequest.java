/*
 * Carries a date range and an optional rule id for a paged detail query. It inherits paging from
 * PageRequest, and Lombok's equals and hashCode cover only the fields declared here.
 */
package com.brivitra.member.manager.web.web.stored.request;

import com.brivitra.commons.request.PageRequest;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 储值规则统计明细列表（本门店）
 */
@ApiModel
@Data
public class RechargeRuleCountDetailListForStoreRequest extends PageRequest {

    /**
     * Parsed from yyyy-MM-dd in GMT+8, so "2019-05-01" is 2019-04-30T16:00Z.
     */
    @ApiModelProperty(value = "开始时间,格式：yyyy-MM-dd", name = "startTime", example = "2019-05-01")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date startTime;

    /**
     * Midnight at the start of the given day, in the same zone as startTime.
     */
    @ApiModelProperty(value = "结束时间,格式：yyyy-MM-dd", name = "endTime", example = "2019-05-31")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date endTime;

    /**
     * Nullable Long; left null when the JSON omits it.
     */
    @ApiModelProperty(value = "储值规则ID", name = "storedRulesId")
    private Long storedRulesId;
}
