/*
 * One successful invitation in the inviter's record list: who was invited, when, and the reward
 * earned.
 */
package com.brivitra.member.h5.invitation.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@Data
@ApiModel("成功邀请记录")
public class InvitedRecordListResponse {

    @ApiModelProperty("被邀请会员id")
    private Long invitedMbrId;

    @ApiModelProperty("被邀请会员名称")
    private String name;

    @ApiModelProperty("被邀请会员头像")
    private String headimgurl;

    @ApiModelProperty("被邀请会员手机号")
    private String mobile;

    /**
     * The reward is a plain descriptive string, not a structured amount.
     */
    @ApiModelProperty("邀请人获得的奖励")
    private String content;

    @ApiModelProperty("邀请时间")
    private Date createTime;
}
