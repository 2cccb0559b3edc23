/*
 * Adds merchant user and pay terminal IDs to a recharge request; equality ignores inherited
 * fields.
 */
package com.brivitra.member.manager.client.web.basic.request.aiface;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
public class InnerRechargeRequest extends RechargeRequest{

    private Long merchantUserId;

    private Long payTerminal;
}
