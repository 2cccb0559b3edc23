package com.brivitra.member.business.common.enums;

/**
 * What an invitation reward gives (红包/积分/卡券); value is the stored reward_type code.
 */
public enum InvitationActivityRewardType {

    RED_PACKET("红包", (byte) 1),
    SCORE("积分", (byte) 2),
    COUPON("卡券", (byte) 3);

    public final String name;
    public final Byte value;

    InvitationActivityRewardType(String name, Byte value) {
        this.name = name;
        this.value = value;
    }

    /** The type with that code; null or an unknown code gives null. */
    public static InvitationActivityRewardType of(Byte value) {
        for (InvitationActivityRewardType type : values()) {
            // equals is called on the constant's code, so a null argument matches nothing and the
            // loop ends in null instead of throwing.
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
