/*
 * String prefix constants, each ending in an underscore, for order, refund, coupon-lock and
 * sync-status keys.
 */
package com.brivitra.member.business.common.utils;

public class MbrKeyManager {
    public static final String MBR_ORDER_ID_KEY = "MBR_ORDER_ID_";
    public static final String MBR_ORDER_REFUND_ID_KEY = "MBR_ORDER_REFUND_ID_";
    public static final String MBR_COUPON_LOCK_KEY = "COUPON_LOCK_";
    // 更新同步标志
    public static final String SYNC_FLAG = "syncStatus_";
}
