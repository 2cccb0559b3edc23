/*
 * Response body for one pay gift card rule, holding ids, a Long time window, a BigDecimal cost
 * range and a channel code string; Lombok's @Data generates its accessors, equals, hashCode and
 * toString.
 */
package com.brivitra.member.manager.web.web.basic.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@Data
@ApiModel
public class MbrPayGiftCardRuleResponse {

	@ApiModelProperty(value = "id", name = "id")
	private Long id;

	@ApiModelProperty(value = "微信规则id", name = "wxRuleId", required = true)
	private String wxRuleId;

	@ApiModelProperty(value = "开始时间", name = "beginTime")
	private Long beginTime;

	@ApiModelProperty(value = "结束时间", name = "endTime")
	private Long endTime;

	@ApiModelProperty(value = "最小金额", name = "leastCost")
	private BigDecimal leastCost;

	@ApiModelProperty(value = "最大金额", name = "maxCost")
	private BigDecimal maxCost;

	/**
	 * Channel codes are joined by commas into one string, such as 1,2, so readers must split it.
	 */
	@ApiModelProperty(value = "领卡渠道（1:微信推送 2：支付成功页面）", name = "getChannelList", example = "1,2")
	private String getChannelList;


}
