/*
 * Shapes one invitation activity for its detail view by filling every field from a
 * MbrInvitationActivityDTO through convertFor. The two reward fields reuse the business DTO type
 * directly. For coupons, the gift content documented here is the coupon number.
 */
package com.brivitra.member.manager.web.web.invitation.response;

import com.brivitra.member.business.invitation.mvc.dto.MbrInvitationActivityDTO;
import com.brivitra.member.business.invitation.mvc.dto.MbrInvitationActivityRewardRuleDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

import org.springframework.beans.BeanUtils;

/**
 * 邀请有礼活动详情
 */
@ApiModel(value = "邀请有礼活动详情")
@Data
public class MbrInvitationActivityDetailsResponse {

    @ApiModelProperty(value = "活动ID")
    private Long id;

    @ApiModelProperty(value = "活动标题")
    private String title;

    @ApiModelProperty(value = "活动开始时间")
    private Date startTime;

    @ApiModelProperty(value = "活动结束时间")
    private Date endTime;

    @ApiModelProperty(value = "活动状态 0:未开始 1:进行中 2:已结束")
    private Byte status;

    @ApiModelProperty(value = "奖励获得条件 1:注册 2:充值")
    private Byte gainRuleType;

    @ApiModelProperty(value = "创建时间")
    private Date createTime;

    @ApiModelProperty(value = "邀请人奖励，giftContent 为奖励内容（卡券为券号）")
    private MbrInvitationActivityRewardRuleDTO inviterReward;

    @ApiModelProperty(value = "被邀请人奖励，giftContent 为奖励内容（卡券为券号）")
    private MbrInvitationActivityRewardRuleDTO inviteeReward;

    /**
     * Spring BeanUtils copies each property whose name matches and whose type is assignable. DTO
     * properties that have no counterpart here are dropped, and fields the DTO lacks stay null.
     * The reward objects are assigned by reference, so the response and the DTO share them.
     */
    public static MbrInvitationActivityDetailsResponse convertFor(MbrInvitationActivityDTO dto) {
        MbrInvitationActivityDetailsResponse response = new MbrInvitationActivityDetailsResponse();
        BeanUtils.copyProperties(dto, response);
        return response;
    }
}
