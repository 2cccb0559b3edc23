/*
 * Carries what a cashier terminal sends to log in: the device's network identity and type, the
 * cashier's credentials and an optional push ID. Every rule is a bean-validation annotation, so
 * none is enforced until a validator runs.
 */
package com.brivitra.member.manager.client.web.basic.request.aiface;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Description: 登录收银员请求参数
 */
@Getter
@Setter
@ApiModel("登录收银员对象")
public class LoginCashierRequest {

    @NotBlank(message = "MAC地址不能为空")
    @Pattern(regexp = "([A-Fa-f0-9]{2}(-|:)){5}[A-Fa-f0-9]{2}", message = "MAC地址格式有误")
    @ApiModelProperty(
            value = "MAC地址",
            required = true,
            example = "00-00-00-00-00-00 或 00:00:00:00:00:00"
    )
    private String macAddress;

    @NotNull
    @Min(value = 1, message = "目前只支持设备类型 Android - 1")
    @Max(value = 1, message = "目前只支持设备类型 Android - 1")
    @ApiModelProperty(
            value = "设备类型",
            required = true,
            allowableValues = "1 - Android",
            notes = "1 - Android"
    )
    private Byte deviceType;

    @NotBlank(message = "用户名不能为空")
    @ApiModelProperty(value = "用户名", required = true)
    private String username;

    /**
     * Unlike username, this field rejects only null, so an empty password string passes
     * validation.
     */
    @NotNull(message = "密码不能为空")
    @ApiModelProperty(value = "密码", required = true)
    private String password;

    @ApiModelProperty(value = "极光推送ID")
    private String cid;
}
