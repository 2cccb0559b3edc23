/*
 * Terminals a score stream entry can come from, each carrying a label and a byte code, with a
 * linear lookup from code to constant.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

/**
 * @Description 积分流水来源终端
 */
public enum MbrSourceTerminal {
    //商户APP
    MERCHANT_APP("商户APP", (byte) 1),
    //收银台
    CASHIER_API_TERMINAL("收银台", (byte) 2),
    //小程序
    APPLET_TERMINAL("小程序", (byte) 3),
    //H5
    H5_TERMINAL("H5", (byte) 4),
    //商户web平台
    MERCHANT_WEB("商户web平台", (byte) 5),
    //双屏幕收款机
    DOUBLE_SCREEN_TERMINAL("双屏幕收款机", (byte) 16),
    //青蛙
    FROG_TERMINAL("青蛙", (byte) 17);

    public final String name;
    public final Byte value;

    MbrSourceTerminal(String name, byte value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The codes are not contiguous (1 to 5, then 16 and 17), so 6, for example, returns null; the
     * boxed value is unboxed before the comparison.
     */
    public static MbrSourceTerminal getSourceTerminal(byte value) {
        for(MbrSourceTerminal mbrSourceTerminal:values()){
            if(mbrSourceTerminal.value.byteValue()==value){
                return mbrSourceTerminal;
            }
        }
        return null;
    }
}
