/*
 * Carries a recharge rule id and a top flag. Its constraints are tied to the Update group.
 */
package com.brivitra.member.manager.client.web.basic.request;

import com.brivitra.member.business.common.validation.Update;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.Valid;
import javax.validation.constraints.Size;

import lombok.Data;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;

@Data
@ApiModel(value = "置顶充值规则请求参数")
public class TopRechargeRequest {

    /**
     * The constraints on this field run only when validation is invoked with the Update group.
     */
    @Valid
    @NotEmpty(groups = Update.class, message = "充值规则id不能为空")
    @ApiModelProperty(value = "充值规则Id")
    private Long ruleId;

    /**
     * Like ruleId, this field is checked only under the Update group.
     */
    @ApiModelProperty(value = "是否置顶")
    @Size(groups = Update.class, max = 1, message = "会员等级权益说明长度必须符合{min}~{max}")
    @NotBlank(groups = Update.class, message = "会员等级权益说明不能为空")
    private Byte top;

}
