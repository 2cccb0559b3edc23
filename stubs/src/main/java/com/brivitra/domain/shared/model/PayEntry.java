package com.brivitra.domain.shared.model;

/**
 * Stand-in for the maker's shared domain library (not served by any registry): the pay entry
 * (channel) of a payment; value is the code stored and sent to the pay gateway (0 WeChat,
 * 1 Alipay, 2 bank card, 3 Bestpay, 4 Lebaifen, 5 UnionPay QR, 6 member card, 7 cash).
 */
public enum PayEntry {

    WXPAY("微信", 0),
    ALIPAY("支付宝", 1),
    BANKCARDPAY("银行卡", 2),
    BESTPAY("翼支付", 3),
    LEBAIFENPAY("乐百分", 4),
    UNIONPAY_QRCODE("银联二维码", 5),
    MSCARDPAY("会员卡", 6),
    CASHPAY("现金", 7);

    public final String name;

    public final int value;

    PayEntry(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /** The constant with that code; null or an unknown code gives null. */
    public static PayEntry getPayEntry(Integer value) {
        if (value == null) {
            return null;
        }
        for (PayEntry entry : values()) {
            if (entry.value == value) {
                return entry;
            }
        }
        return null;
    }

    /** Same as {@link #getPayEntry(Integer)} for a code held in a byte column. */
    public static PayEntry getPayEntry(Byte value) {
        return value == null ? null : getPayEntry(Integer.valueOf(value));
    }
}
