package com.brivitra.domain.shared.model;

/**
 * Stand-in for the maker's shared domain library (not served by any registry): how a payment is
 * made; value is the code stored and sent to the pay gateway (1 the cashier scans the payer's
 * code, 2 the payer scans the merchant's code, 8 cash, 9 face), as the core's PayTypeEnum.
 */
public enum PayType {

    SCAN_PAY("B扫C", 1),
    MICRO_PAY("C扫B", 2),
    CASH_PAY("现金支付", 8),
    FACE_PAY("人脸支付", 9);

    public final String name;

    public final int value;

    PayType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /** The constant with that code; null or an unknown code gives null. */
    public static PayType getPayType(Integer value) {
        if (value == null) {
            return null;
        }
        for (PayType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    /** Same as {@link #getPayType(Integer)} for a code held in a byte column. */
    public static PayType getPayType(Byte value) {
        return value == null ? null : getPayType(Integer.valueOf(value));
    }
}
