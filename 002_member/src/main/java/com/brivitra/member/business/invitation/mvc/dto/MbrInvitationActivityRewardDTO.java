package com.brivitra.member.business.invitation.mvc.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 活动奖励(H5展示): type is the reward type, content its value (a coupon shows its amount).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MbrInvitationActivityRewardDTO {

    /** 奖励类型 */
    private Byte type;

    /** 奖励内容 */
    private String content;
}
