package com.brivitra.member.business.common.enums;

/**
 * How a member order is paid; value is the code stored on the order (1 the cashier scans the
 * payer's code, 2 the payer pays on the H5/official-account page, 8 cash, 9 face).
 */
public enum PayTypeEnum {

    SCAN_PAY("B扫C", 1),
    MICRO_PAY("C扫B", 2),
    /**
     * Codes 3 to 7 have no constant here, so of returns null for them.
     */
    CASH_PAY("现金支付", 8),
    FACE_PAY("刷脸支付", 9);

    public final String name;
    public final int value;

    PayTypeEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /** The type with that code; null or an unknown code gives null. */
    public static PayTypeEnum of(Integer value) {
        if (value == null) {
            return null;
        }
        for (PayTypeEnum type : values()) {
            // This is the same unboxed compare as in the other enums' of methods, guarded by the
            // null check above.
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
