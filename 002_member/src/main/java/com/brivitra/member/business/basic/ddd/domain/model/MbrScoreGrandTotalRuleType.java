/*
 * Grand-total rule types, each with a label and a byte code, with a reverse lookup from code to
 * constant.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

/**
 * @Description 累计支付金额规则类型
 */
public enum MbrScoreGrandTotalRuleType {

    //累计支付
    PAY("支付积分", (byte) 1);

    public final String name;
    public final byte value;

    MbrScoreGrandTotalRuleType(String name, byte value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Compares primitive bytes; only 1 returns PAY, and every other code returns null.
     */
    public static MbrScoreGrandTotalRuleType getPlusScoreRuleType(byte value) {
        for (MbrScoreGrandTotalRuleType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

}
