/*
 * Lombok-generated data holder carrying the ids needed to add to an invitation activity's count.
 */
package com.brivitra.member.business.invitation.mvc.command;

import lombok.Data;

@Data
public class AddActivityCountCommand {

    private Byte type;

    private Long invitationActivityId;

    private Long recommendMbrId;

    private Long merchantId;

}
