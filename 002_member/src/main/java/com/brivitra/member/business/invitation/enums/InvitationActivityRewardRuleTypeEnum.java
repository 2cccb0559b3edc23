/*
 * Reward rule kinds, one for the inviting member and one for the invited member, each with a byte
 * code.
 */
package com.brivitra.member.business.invitation.enums;

public enum InvitationActivityRewardRuleTypeEnum {

    INVITER("邀请人奖励", (byte)1),
    INVITEE("被邀请人奖励", (byte)2);

    public String name;
    public byte type;

    InvitationActivityRewardRuleTypeEnum(String name, byte type) {
        this.name = name;
        this.type = type;
    }
}
