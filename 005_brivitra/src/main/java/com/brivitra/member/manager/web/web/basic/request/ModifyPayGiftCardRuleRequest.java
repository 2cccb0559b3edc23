/*
 * Carries an edit to a pay-to-become-member card rule: the rule id, an active time window, a
 * minimum spend and the card channels, each required to be non-null.
 */
package com.brivitra.member.manager.web.web.basic.request;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

@ApiModel
@Data
public class ModifyPayGiftCardRuleRequest {

    @ApiModelProperty(value = "支付即会员规则id",name = "id")
    @NotNull(message = "规则id不能为空")
    private Long id;

    /**
     * A full timestamp at GMT+8, for example "2019-05-01 00:00:00"; nothing here checks that
     * beginTime comes before endTime.
     */
    @ApiModelProperty(value = "开始时间",name = "beginTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    @NotNull(message = "开始时间不能为空")
    private Date beginTime;

    @ApiModelProperty(value = "结束时间",name = "endTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    @NotNull(message = "结束时间不能为空")
    private Date endTime;

    @ApiModelProperty(value = "最小金额",name = "leastCost")
    @NotNull(message = "最小金额不能为空，不限金额传0")
    private BigDecimal leastCost;

    /**
     * Holds comma-separated channel codes such as "1,2"; NotNull still lets an empty string
     * through.
     */
    @ApiModelProperty(value = "领卡渠道（1:微信推送 2：支付成功页面）",name = "getChannelList",example = "1,2")
    @NotNull(message = "请至少选择一个领卡渠道")
    private String getChannelList;
}
