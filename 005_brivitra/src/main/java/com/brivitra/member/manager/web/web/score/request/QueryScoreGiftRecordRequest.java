/*
 * Filters for a paged list of points exchange records: a time window, a member phone and a claim
 * state are added to the inherited paging fields.
 */
package com.brivitra.member.manager.web.web.score.request;

import com.brivitra.commons.request.PageRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 积分兑换记录查询（分页参数 page.pageNO、page.everyPageCount）
 */
@ApiModel
@Data
public class QueryScoreGiftRecordRequest extends PageRequest {

    @ApiModelProperty(value = "开始时间,格式：yyyy-MM-dd HH:mm:ss", name = "startTime", example = "2019-05-01 00:00:00")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    @ApiModelProperty(value = "结束时间,格式：yyyy-MM-dd HH:mm:ss", name = "endTime", example = "2019-05-31 23:59:59")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;

    @ApiModelProperty(value = "会员手机号", name = "mobile")
    private String mobile;

    @ApiModelProperty(value = "领取状态", name = "claimStatus")
    private Integer claimStatus;
}
