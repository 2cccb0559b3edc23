/*
 * Holds only the equities remark text of a level, the same kind of value MbrLevelDetailResponse
 * carries among its other fields; it stays null after the no-argument constructor until the setter
 * or the one-argument constructor supplies it.
 */
package com.brivitra.member.manager.web.web.basic.response.level;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Description: 会员等级权益描述
 **/
@ApiModel("会员等级权益描述")
public class MbrLevelEquitiesRemarkResponse {

    /**
     * 会员等级权益说明
     */
    @ApiModelProperty(value = "会员等级权益说明", example = "xxx等级享受啥啥")
    private String mbrLevelEquitiesRemark;

    public void setMbrLevelEquitiesRemark(String mbrLevelEquitiesRemark) {
        this.mbrLevelEquitiesRemark = mbrLevelEquitiesRemark;
    }

    public String getMbrLevelEquitiesRemark() {
        return mbrLevelEquitiesRemark;
    }

    public MbrLevelEquitiesRemarkResponse(String mbrLevelEquitiesRemark) {
        this.mbrLevelEquitiesRemark = mbrLevelEquitiesRemark;
    }

    public MbrLevelEquitiesRemarkResponse() {
    }
}
