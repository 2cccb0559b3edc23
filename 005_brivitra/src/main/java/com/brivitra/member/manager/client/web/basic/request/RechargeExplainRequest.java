/*
 * Carries the text of the recharge rule explanation, and the rules that apply depend on the
 * validation group in use.
 */
package com.brivitra.member.manager.client.web.basic.request;

import com.brivitra.member.business.common.validation.Insert;
import com.brivitra.member.business.common.validation.Update;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Size;

import lombok.Data;

import org.hibernate.validator.constraints.NotBlank;

@Data
@ApiModel(value = "编辑充值规则说明请求参数")
public class RechargeExplainRequest {

    /**
     * Under Insert the text must be non-blank; under Update it may be null or blank. In both
     * groups it is limited to 1024 characters, so a 1025-character text is rejected either way.
     */
    @ApiModelProperty(value = "充值规则说明")
    @NotBlank(groups = Insert.class, message = "充值规则说明不能为空")
    @Size(groups = {Insert.class, Update.class}, max = 1024, message = "会员等级权益说明长度必须符合{min}~{max}")
    private String explain;

}
