/*
 * Carries the inputs for paying a member recharge order: the user context, both order ids, the pay
 * entry and the client ip.
 */
package com.brivitra.member.stored.service.command;

import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import lombok.Builder;
import lombok.Data;
import lombok.ToString;

/**
 * Instances come from the builder, and any field left unset stays null.
 */
@Builder
@Data
@ToString
public class PayMbrRechargeOrderCommand {

    private MbrUserContext user;

    private Long mbrOrderId;

    private Long orderPayId;

    private PayEntry payEntry;

    private String ip;
}
