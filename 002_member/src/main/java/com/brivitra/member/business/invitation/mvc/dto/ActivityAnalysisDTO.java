/*
 * Summary counts for an invitation activity: invitations, views and new members introduced, as
 * nullable Integers.
 */
package com.brivitra.member.business.invitation.mvc.dto;

import lombok.Data;

@Data
public class ActivityAnalysisDTO {

    /**
     * 邀请次数
     */
    private Integer invitationCount;

    /**
     * 浏览次数
     */
    private Integer viewCount;

    /**
     * 引入新会员数量
     */
    private Integer newMemberCount;
}
