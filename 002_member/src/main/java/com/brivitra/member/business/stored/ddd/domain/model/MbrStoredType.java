/*
 * Lists the stored-value entry types. Each has a label and the byte code written to the type
 * column; codes 5 and 6 have no constant.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

/**
 *  1. 充值,
 *  2. 消费,
 *  3. 退款
 *  4. 充值赠送
 *  7. 导入
 *  8. 升级奖励
 *  9. 邀请奖励
 *  10. 移卡
 */
public enum  MbrStoredType {
    RECHARGE("充值",(byte)1),
    CONSUMER("消费",(byte)2),
    REFUND("退款",(byte)3),
    RECHARGE_GIFT("充值赠送",(byte)4),
    IMPORT("导入",(byte)7),
    UPGRADE_GIFT("升级奖励",(byte)8),
    INVITATION_GIFT("邀请奖励",(byte)9),
    MOVE_CARD("移卡",(byte)10);

    MbrStoredType(String name, byte value) {
        this.name = name;
        this.value = value;
    }

    public final String name;

    public final byte value;

    /**
     * Scans every constant in turn and returns null for a code with no match, for example 5.
     */
    public static MbrStoredType getStoredType(byte value){
        for (MbrStoredType storedRulesTransactionType : MbrStoredType.values()) {
            if (storedRulesTransactionType.value == value) {
                return storedRulesTransactionType;
            }
        }
        return null;
    }

}
