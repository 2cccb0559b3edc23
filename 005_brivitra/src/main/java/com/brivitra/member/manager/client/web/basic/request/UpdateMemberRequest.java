/*
 * Holds the member fields that can be changed from the app; only the id and sex are required.
 */
package com.brivitra.member.manager.client.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 *
 * 修改会员信息参数(APP)
 *
 */
@Getter
@Setter
@ApiModel(value = "修改会员信息参数(APP)")
public class UpdateMemberRequest {

    /**
     * Selects which member to change, so it must not be null.
     */
    @ApiModelProperty(value = "会员id")
    @NotNull(message = "{memberId.null}")
    private Long id;

    @ApiModelProperty(value = "会员姓名")
    private String name;

    /**
     * Unlike registration, this field has no default value, so a request that leaves it out fails
     * validation.
     */
    @ApiModelProperty(value = "会员性别: 0:男，1：女")
    @NotNull(message = "{sex.null}")
    private Byte sex ;

    /**
     * Name, birthday and head image URL have no constraints and may be null.
     */
    @ApiModelProperty(value = "会员生日")
    private Date birthday;

    @ApiModelProperty(value = "会员用户头像")
    private String headImgUrl;

}
