/*
 * Request body for editing a member from a business-side terminal. It identifies the member by id,
 * and validation requires id, sex, level and payment verification to be non-null, while name is
 * optional. None of the fields has a default, so a client that omits a required field gets a
 * validation error instead of an assumed value.
 */
package com.brivitra.member.manager.client.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import io.swagger.annotations.ApiParam;

import javax.validation.constraints.NotNull;

@ApiModel(value = "修改会员信息参数(双屏机b端发起)")
public class UpdateMemberOfBusinessRequest {

    @ApiModelProperty(value = "会员id")
    @NotNull(message = "{memberId.null}")
    private Long id;
    @ApiModelProperty(value = "会员姓名")
    private String name;
    @ApiModelProperty(value = "会员性别: 0:男，1：女")
    @NotNull(message = "{sex.null}")
    private Byte sex;
    @ApiModelProperty(value = "会员等级")
    @ApiParam(name = "会员等级", defaultValue = "0")
    @NotNull(message = "请选择会员等级")
    private Long mbrLevelId;
    @ApiModelProperty(value = "会员卡支付验证 0：否 1：是; 默认：1")
    @NotNull(message = "请开启或关闭会员卡支付验证")
    private Integer payVerify;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Byte getSex() {
        return sex;
    }

    public Long getMbrLevelId() {
        return mbrLevelId;
    }

    public Integer getPayVerify() {
        return payVerify;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(Byte sex) {
        this.sex = sex;
    }

    public void setMbrLevelId(Long mbrLevelId) {
        this.mbrLevelId = mbrLevelId;
    }

    public void setPayVerify(Integer payVerify) {
        this.payVerify = payVerify;
    }
}
