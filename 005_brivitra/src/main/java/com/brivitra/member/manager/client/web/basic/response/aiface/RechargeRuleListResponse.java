package com.brivitra.member.manager.client.web.basic.response.aiface;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 充值规则列表返回
 *
 */
@ApiModel(value="充值规则列表返回")
@Data
public class RechargeRuleListResponse {

    /**
     * 自定义充值开关
     */
    @ApiModelProperty("自定义充值开关，true - 允许自定义充值，false - 不允许自定义充值")
    private boolean customRechargeEnabled;

    /**
     * 充值规则列表 - 按照充值金额大小排序
     */
    @ApiModelProperty("充值规则列表 - 按照充值金额大小排序")
    private List<RechargeRuleResponse> rechargeRules;
}
