/*
 * Wraps a batch of member level create-or-update items together with one shared equities remark.
 * Its constraints belong only to the Insert and Update groups, so they are checked only when
 * validation runs with one of those groups.
 */
package com.brivitra.member.manager.web.web.basic.request.level;

import com.brivitra.member.business.common.validation.Insert;
import com.brivitra.member.business.common.validation.Update;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * <p>
 * 批量等级模型请求
 * </p>
 */
@ApiModel("批量会员等级创建or修改请求类")
public class  BatchModifyMbrLevelRequest implements Serializable {
    /**
     * Kept fixed so that serialized forms stay compatible across compatible class changes.
     */
    static final long serialVersionUID = 42L;

    @ApiModelProperty(required = true)
    @Valid
    @NotEmpty(groups = {Insert.class, Update.class }, message = "请求操作内容不能为empty")
    private List<ModifyMbrLevelRequest> mbrLevels;

    /**
     * Must be non-blank on insert but may be omitted on update. In both groups it is capped at
     * 1024 characters, and {min} in the message is filled as 0.
     */
    @ApiModelProperty(value = "会员等级权益说明-新增必传,修改非必传",example = "xxx等级享受啥啥")
    @NotBlank(groups = Insert.class,message = "会员等级权益说明不能为空")
    @Size(groups = {Insert.class,Update.class},max = 1024,message = "会员等级权益说明长度必须符合{min}~{max}")
    private String mbrLevelEquitiesRemark;

    public void setMbrLevels(List<ModifyMbrLevelRequest> mbrLevels) {
        this.mbrLevels = mbrLevels;
    }

    public void setMbrLevelEquitiesRemark(String mbrLevelEquitiesRemark) {
        this.mbrLevelEquitiesRemark = mbrLevelEquitiesRemark;
    }

    public List<ModifyMbrLevelRequest> getMbrLevels() {
        return mbrLevels;
    }



    public String getMbrLevelEquitiesRemark() {
        return mbrLevelEquitiesRemark;
    }




}
