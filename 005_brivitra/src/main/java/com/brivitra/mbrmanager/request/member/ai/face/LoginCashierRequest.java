/*
 * Login input for a cashier on the cashier client: the device MAC address, device type, username,
 * password and an optional push ID, all checked by bean validation.
 */
package com.brivitra.mbrmanager.request.member.ai.face;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 收银通行证端收银员用户登录请求参数对象
 *
 */
@ApiModel("登录收银员对象")
public class LoginCashierRequest {

    /**
     * Requires six two-digit hex groups joined by '-' or ':', e.g. 0A:1b:2C:3d:4E:5f. Each
     * separator is matched on its own, so a mixed form such as 00-00:00-00:00-00 also passes.
     */
    @NotBlank(message = "MAC地址不能为空")
    @Pattern(regexp = "([A-Fa-f0-9]{2}(-|:)){5}[A-Fa-f0-9]{2}", message = "MAC地址格式有误")
    @ApiModelProperty(value = "MAC地址", required = true, example = "00-00-00-00-00-00 或 00:00:00:00:00:00")
    private String macAddress;

    @NotNull
    @Min(value = 1, message = "目前只支持设备类型 Android - 1")
    @Max(value = 1, message = "目前只支持设备类型 Android - 1")
    @ApiModelProperty(value = "设备类型", required = true, allowableValues = "1 - Android", notes = "1 - Android")
    private Byte deviceType;

    @NotBlank(message = "用户名不能为空")
    @ApiModelProperty(value = "用户名", required = true)
    private String username;

    @NotNull(message = "密码不能为空")
    @ApiModelProperty(value = "密码", required = true)
    private String password;

    @ApiModelProperty(value = "极光推送ID")
    private String cid;


    public String getMacAddress() {
        return macAddress;
    }

    public Byte getDeviceType() {
        return deviceType;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getCid() {
        return cid;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setDeviceType(Byte deviceType) {
        this.deviceType = deviceType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
