/*
 * Holds one member row for the per-terminal registration detail, with the same fields as the
 * per-store detail row. Codes pair with display text (sex with sexText, terminalType with
 * terminalTypeText), and ids pair with names (storeUserId with storeUser, registerStoreId with
 * storeName).
 */
package com.brivitra.member.manager.web.web.basic.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 按照终端类型统计注册会员量明细
 */
@ApiModel
@Data
public class CountByTerminalDetailResponse {

    @ApiModelProperty(value = "注册时间", name = "registerTime")
    private Date registerTime;

    @ApiModelProperty(value = "会员卡号", name = "memberCardNum")
    private String memberCardNum;

    @ApiModelProperty(value = "会员名称", name = "name")
    private String name;

    @ApiModelProperty(value = "手机号", name = "mobile")
    private String mobile;

    @ApiModelProperty(value = "性别", name = "sex")
    private Byte sex;

    @ApiModelProperty(value = "性别", name = "sexText")
    private String sexText;

    @ApiModelProperty(value = "生日", name = "birthday")
    private Date birthday;

    @ApiModelProperty(value = "录入店员id", name = "storeUserId")
    private Long storeUserId;

    @ApiModelProperty(value = "操作人", name = "storeUser")
    private String storeUser;

    @ApiModelProperty(value = "注册终端类型", name = "terminalType")
    private Byte terminalType;

    /**
     * Display text of terminalType, shown to users under the label 来源.
     */
    @ApiModelProperty(value = "来源", name = "terminalTypeText")
    private String terminalTypeText;

    @ApiModelProperty(value = "注册门店id", name = "registerStoreId")
    private Long registerStoreId;

    @ApiModelProperty(value = "注册门店名称", name = "storeName")
    private String storeName;
}
