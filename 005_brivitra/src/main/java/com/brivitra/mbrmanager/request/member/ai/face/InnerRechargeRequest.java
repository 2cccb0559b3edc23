/*
 * RechargeRequest plus merchant user and pay terminal IDs, with Lombok-generated accessors.
 */
package com.brivitra.mbrmanager.request.member.ai.face;

import lombok.Data;

@Data
public class InnerRechargeRequest extends RechargeRequest {
    private Long merchantUserId;
    private Long payTerminal;
}
