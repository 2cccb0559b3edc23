/*
 * Maps numeric pay channel ids to channels and tells which channels support member entry.
 */
package com.brivitra.member.common.utils;

public enum PayChannel {
    WX(1, "微信服务商"),
    ALIPAY(4, "支付宝服务商"),
    BESTPAY(10, "翼支付"),
    PRE_ALIPAY(12, "支付宝预授权"),
    LAKALA_POLY(13, "拉卡拉聚合"),
    MY_BANK(14, "网商"),
    ;

    public final Integer value;
    public final String name;
    PayChannel(Integer vlaue, String name) {this.value = vlaue;this.name = name;}
    /**
     * Scans the constants in order. An unknown id or a null id gives null; for example, of(12)
     * gives PRE_ALIPAY and of(2) gives null.
     */
    public static final PayChannel of(Integer id) {for (PayChannel p : values()){if(p.value.equals(id)){return p;}} return null;}

    public static final boolean mbrEntrySupport(PayChannel payChannel) {
        if (null == payChannel){
            return false;
        }
        // Only WX and MY_BANK return true.
        return WX == payChannel || MY_BANK == payChannel;
    }
}
