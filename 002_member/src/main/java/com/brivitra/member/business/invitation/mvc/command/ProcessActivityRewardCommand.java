/*
 * Builder-made request that carries a gain rule kind and the merchant, activity and member ids
 * needed to process an invitation reward.
 */
package com.brivitra.member.business.invitation.mvc.command;

import com.brivitra.member.business.invitation.enums.InvitationActivityGainRuleType;
import lombok.Builder;
import lombok.Data;
import lombok.ToString;

@Data
@Builder
@ToString
public class ProcessActivityRewardCommand {

    private InvitationActivityGainRuleType invitationActivityGainRuleType;

    private Long merchantId;

    private Long invitationAcivityId;

    private Long recommendMbrId;

    private Long invitedMbrId;

    private Long storedId;
}
