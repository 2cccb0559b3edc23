/*
 * Channels through which a coupon is released (member applet and H5, coupon QR code, points mall),
 * each with a byte code.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * @description 投放渠道
 **/
public enum ReleaseChannel {

    MEMBER_APPLET("会员小程序&H5",(byte)1),
    COUPON_QR_CODE("卡券二维码",(byte) 2),
    SCORE_MARKET("积分商城",(byte) 3),
    ;

    /**描述 */
    public final String name;

    /** 代码*/
    public final Byte code;

    ReleaseChannel(String name, Byte code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Linear scan by Byte equals, so (byte) 3 gives SCORE_MARKET; callers must handle the null
     * returned for unknown or null codes.
     */
    public static ReleaseChannel get(Byte code) {
        for (ReleaseChannel back : ReleaseChannel.values()) {
            if (back.code.equals(code)) {
                return back;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public Byte getCode() {
        return code;
    }

}
