/*
 * Enumerates the kinds of score change, each with a display name and a one-byte code, and maps a
 * stored code back to its kind.
 */
package com.brivitra.member.business.score.ddd.domain.model;

public enum MbrScoreType {
    CONSUMER("消费", (byte) 1),
    EXCHANGE("兑换", (byte) 2),
    REFUND("退款", (byte) 3),
    GIFT("充值赠送", (byte) 4),
    /** 与 CONSUMER 同为消费, 新添加的消费积分类型传1(消费积分) */
    @Deprecated
    OTHER_CONSUMPTION("消费", (byte) 5),
    CARD_GIFT("开卡赠送", (byte) 6),
    IMPORT("导入", (byte)7),
    HAND_INCR("手动增加", (byte)8),
    HAND_DECR("手动减少", (byte)9),
    UPGRADE_GIFT("升级奖励", (byte)10),
    INVITATION_GIFT("邀请奖励", (byte)11),
    MOVE_CARD("移卡", (byte)12)
    ;

    public final String name;
    public final byte value;

    MbrScoreType(String name, byte value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Codes 1 to 12 are each used once, so any match is unique; e.g. 5 gives OTHER_CONSUMPTION,
     * whose name 消费 repeats CONSUMER's, so only the code tells the two apart. Unknown codes return
     * null.
     */
    public static MbrScoreType getScoreType(byte value) {
        for (MbrScoreType mbrScoreType : MbrScoreType.values()) {
            if (mbrScoreType.value == value) {
                return mbrScoreType;
            }
        }
        return null;
    }
}
