/*
 * Filters for the paged exchange records behind the by-rule exchange statistics. It narrows them
 * by date range, rule id, source terminal, member, store name and rule name, with paging inherited
 * from PageRequest.
 */
package com.brivitra.member.manager.web.web.score.request;

import com.brivitra.commons.request.PageRequest;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 积分兑换统计-按照兑换规则查询-详情
 */
@ApiModel
@Data
public class ScoreGiftCountByGiftDetailRequest extends PageRequest {

    /**
     * Read from a JSON body as a date only in UTC+8, so each bound becomes midnight of its day;
     * the same holds for endTime.
     */
    @ApiModelProperty(value = "开始时间,格式：yyyy-MM-dd", name = "startTime", example = "2019-05-01")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date startTime;

    @ApiModelProperty(value = "结束时间,格式：yyyy-MM-dd", name = "endTime", example = "2019-05-31")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date endTime;

    @ApiModelProperty(value = "兑换规则id", name = "scoreGiftId")
    private Long scoreGiftId;

    @ApiModelProperty(value = "来源终端类型", name = "terminalType")
    private Byte terminalType;

    /**
     * A single text value matched against either the member name or the phone.
     */
    @ApiModelProperty(value = "会员名称或手机号", name = "nameOrMobile")
    private String nameOrMobile;

    @ApiModelProperty(value = "门店名称", name = "storeName")
    private String storeName;

    @ApiModelProperty(value = "兑换规则名称", name = "ruleName")
    private String ruleName;
}
