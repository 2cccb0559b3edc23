/*
 * Lists the member ranges a score gift rule can apply to, each with a display name and a stored
 * byte code, and maps a code back to its constant.
 */
package com.brivitra.member.business.score.ddd.domain.model;

/**
 * 定义会员积分礼品规则使用的会员范围值类型
 **/
public enum MbrScoreGiftRuleScope {
    ALL("所有会员", (byte) 0),   // 所有会员
    ;

    public final String name;
    public final Byte value;

    MbrScoreGiftRuleScope(String name, Byte value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Unboxes each constant's code to compare it with the argument; 0 gives ALL and any other code
     * returns null.
     */
    public static MbrScoreGiftRuleScope getScoreGiftScope(byte value) {
        for (MbrScoreGiftRuleScope mbrScoreGiftRuleScope : MbrScoreGiftRuleScope.values()) {
            if (mbrScoreGiftRuleScope.value == value) {
                return mbrScoreGiftRuleScope;
            }
        }
        return null;
    }
}
