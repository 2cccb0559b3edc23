/*
 * Scopes a grand-total payment rule can apply to, each with a label and a stored byte code, plus a
 * lookup from code to constant.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import java.util.Objects;

/**
 * @Description 累计支付金额规则作用范围
 */
public enum MbrScoreGrandTotalRuleScope {
    /**
     * 所有会员
     */
    ALL("所有会员", (byte) 0);

    public final String name;
    public final Byte value;

    MbrScoreGrandTotalRuleScope(String name, Byte value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Objects.equals lets a null code through, and null comes back; any code but 0 also gives
     * null.
     */
    public static MbrScoreGrandTotalRuleScope getPlusScoreRuleScope(Byte value) {
        for (MbrScoreGrandTotalRuleScope scope : values()) {
            if (Objects.equals(scope.value, value)) {
                return scope;
            }
        }
        return null;
    }
}
