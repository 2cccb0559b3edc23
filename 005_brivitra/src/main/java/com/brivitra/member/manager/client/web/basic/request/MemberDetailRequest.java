/*
 * Request parameter carrying a member id as text, which must be non-blank and consist only of
 * digits.
 */
package com.brivitra.member.manager.client.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.NotBlank;

@Data
@ApiModel("会员详情查询参数")
public class MemberDetailRequest {

    /**
     * One to 19 digits with no sign or spaces: "2360" passes, while "-1" and "23a" fail.
     */
    @ApiModelProperty(value = "会员id", required = true, example = "2360")
    @NotBlank(message = "会员id不能为空")
    @Pattern(regexp = "\\d{1,19}", message = "会员id格式不正确")
    private String id;
}
