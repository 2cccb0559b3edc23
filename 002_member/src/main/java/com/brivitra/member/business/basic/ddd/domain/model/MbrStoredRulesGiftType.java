/*
 * Gift types a stored-value rule can grant, score or amount, each with a label and a byte code,
 * plus a reverse lookup.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

/**
 * @Description 储值规则赠送类型
 */
public enum MbrStoredRulesGiftType {
    /**
     * 储值赠送积分
     */
    PAYGIFTSCORE("储值赠送积分", (byte) 1),
    /**
     * 储值赠送金额
     */
    PAYGIFTAMOUNT("储值赠送金额", (byte) 2);

    public final String name;
    public final byte value;

    MbrStoredRulesGiftType(String name, byte value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns PAYGIFTSCORE for 1, PAYGIFTAMOUNT for 2, and null for any other code.
     */
    public static MbrStoredRulesGiftType getStoredRulesType(byte value) {
        for (MbrStoredRulesGiftType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

}
