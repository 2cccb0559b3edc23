package com.brivitra.member.h5.common;

/**
 * @Classname AppletConstants
 * @Description 小程序常量值
 */
public class AppletConstants {

    /**
     * 会员小程序菜单id
     */
    public static final Long MBR_APPLET_PID = 16L;

}
