package com.brivitra.member.business.common.enums;

/**
 * Terminal a member order is paid or refunded on; value is the stored code, the same numbering
 * as the shared PayTerminal.
 */
public enum PayTerminalEnum {

    MERCHANT_APP("商户APP", 1),
    PC("PC收银台", 2),
    APPLET_TERMINAL("小程序", 3),
    MBR_H5_TERMINAL("会员H5", 4),
    MERCHANT_WEB("商户web平台", 5),
    QRCODE_TERMINAL("二维码", 6),
    /**
     * Codes jump from 6 to 16, so look terminals up with of, never by ordinal().
     */
    DOUBLE_SCREEN_TERMINAL("双屏幕收款机", 16),
    FROG_TERMINAL("青蛙", 17);

    public final String name;
    public final int value;

    PayTerminalEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /** The terminal with that code; null or an unknown code gives null. */
    public static PayTerminalEnum of(Integer value) {
        if (value == null) {
            return null;
        }
        for (PayTerminalEnum terminal : values()) {
            // value is unboxed for this int compare; the null check above prevents a
            // NullPointerException.
            if (terminal.value == value) {
                return terminal;
            }
        }
        return null;
    }
}
