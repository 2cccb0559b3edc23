/*
 * Maps integer payment channel codes to named constants with display names. The method of looks up
 * a channel by code, and mbrEntrySupport tells whether a channel is one of the three allowed for
 * member entry.
 */
package com.brivitra.member.business.common.utils;

public enum PayChannel  {
    WX(1,"微信服务商"),
    ALIPAY(4,"支付宝服务商"),
    BESTPAY(10,"翼支付"),
    PRE_ALIPAY(12,"支付宝预授权"),
    LAKALA_POLY(13,"拉卡拉聚合"),
    MY_BANK(14,"网商"),
    POLY_2(20,"聚合通道2.0");

    private PayChannel(Integer value,String name){
        this.value = value;
        this.name = name;
    }

    public final Integer value;

    public final String name;

    public final static PayChannel of(Integer id){
        for(PayChannel p : PayChannel.values()){
            // A null or unknown id matches nothing, so of(13) gives LAKALA_POLY while of(2) or
            // of(null) gives null.
            if(p.value.equals(id)){
                return p;
            }
        }
        return null;
    }


    public final static boolean mbrEntrySupport(PayChannel payChannel){
        if (null == payChannel) {
            return false;
        }
        // Only WX, MY_BANK and POLY_2 return true; a null channel returns false.
        return PayChannel.WX == payChannel || PayChannel.MY_BANK == payChannel || PayChannel.POLY_2 == payChannel;
    }
}
