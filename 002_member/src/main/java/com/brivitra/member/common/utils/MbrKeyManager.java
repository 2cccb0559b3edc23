/*
 * Holds shared string prefixes, each ending in an underscore, for member order, refund, coupon
 * lock and sync status keys.
 */
package com.brivitra.member.common.utils;

public class MbrKeyManager {

    /** 会员订单信息 */
    public static final String MBR_ORDER_ID_KEY = "MBR_ORDER_ID_";

    /** 会员订单退款信息 */
    public static final String MBR_ORDER_REFUND_ID_KEY = "MBR_ORDER_REFUND_ID_";

    /** 卡券锁 */
    public static final String MBR_COUPON_LOCK_KEY = "COUPON_LOCK_";

    /** 同步状态标识 */
    public static final String SYNC_FLAG = "syncStatus_";

}
