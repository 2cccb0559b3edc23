/*
 * Gift types for member stored-value recharges, each with a label and a byte code.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

/**
 * 会员储值赠送类型
 *
 */
public enum MbrGiftType {
    /**
     * 赠送类型
     */
    CUSTOMIZE("自定义", (byte)-1),
    SCROE("赠送积分", (byte)0),
    AMOUNT("赠送金额", (byte)1),
    COUPON("赠送卡券", (byte)2);

    /** 类型名称 */
    public final String name;
    /** 业务码值 */
    public final byte value;

    MbrGiftType(String name, byte value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Scans the constants by code: -1 gives CUSTOMIZE, 2 gives COUPON, and an unmatched byte such
     * as 3 returns null. The public name field holds the label, while the inherited name() still
     * returns the constant's identifier.
     */
    public static MbrGiftType getGiftType(byte value) {
        for (MbrGiftType giftType : MbrGiftType.values()) {
            if (giftType.value == value) {
                return giftType;
            }
        }
        return null;
    }
}
