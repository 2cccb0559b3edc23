/*
 * Gain rule kinds for invitation activities, registration or recharge, each carrying a label and
 * boxed byte code.
 */
package com.brivitra.member.business.invitation.enums;

public enum InvitationActivityGainRuleType {

    REGISTER("注册", (byte)1),
    RECHARGE("充值", (byte)2);

    public String name;
    public Byte value;

    InvitationActivityGainRuleType(String name, Byte value) {
        this.name = name;
        this.value = value;
    }
}
