package com.brivitra.domain.shared.model;

/**
 * Stand-in for the maker's shared domain library (not served by any registry): the terminal a
 * payment is made on; code is the number stored and sent to the pay gateway. The codes follow
 * the programs' own terminal numbering (1 merchant app, 2 PC cashier, 3 mini program, 4 member
 * H5, 5 merchant web, 6 QR code, 16 double-screen cash register, 17 Frog).
 */
public enum PayTerminal {

    MERCHANT_APP("商户APP", 1),
    PC("PC收银台", 2),
    APPLET_TERMINAL("小程序", 3),
    MBR_H5_TERMINAL("会员H5", 4),
    MERCHANT_WEB("商户web平台", 5),
    QRCODE_TERMINAL("二维码", 6),
    DOUBLE_SCREEN_TERMINAL("双屏幕收款机", 16),
    FROG_TERMINAL("青蛙", 17);

    public final String name;

    public final int code;

    PayTerminal(String name, int code) {
        this.name = name;
        this.code = code;
    }

    /** The terminal with that code; null or an unknown code gives null. */
    public static PayTerminal getPayTerminal(Integer code) {
        return code == null ? null : getPayTerminalByCode(code);
    }

    /** Same as {@link #getPayTerminal(Integer)} for a code held in a byte column. */
    public static PayTerminal getPayTerminal(Byte code) {
        return code == null ? null : getPayTerminalByCode(code);
    }

    /** The terminal with that code, or null. */
    public static PayTerminal getPayTerminalByCode(int code) {
        for (PayTerminal terminal : values()) {
            if (terminal.code == code) {
                return terminal;
            }
        }
        return null;
    }
}
