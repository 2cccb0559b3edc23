/*
 * Binds the filters for listing claim-code validation records: a pickup-date range and one text
 * field that takes either a claim code or a mobile number.
 */
package com.brivitra.member.manager.client.web.score.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

import org.springframework.format.annotation.DateTimeFormat;

@Data
@ApiModel(value = "查询取货码核销记录请求参数")
public class ClaimCodeValidationHistoryRequest {

    /**
     * Its own label marks this single date as dropped in phase three; the start and end dates
     * carry the range instead.
     */
    @ApiModelProperty(value = "日期（三期中废弃）")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date date;

    @ApiModelProperty(value = "提货码开始日期")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date claimStartDate;

    @ApiModelProperty(value = "提货码结束时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date claimEndDate;

    @ApiModelProperty(value = "取货码或手机号")
    private String codeOrMobile;

}
