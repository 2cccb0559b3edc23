/*
 * Lists the payment and refund states of a member-card order, each with a display name and stored
 * integer code, and decides which states allow a refund. The codes used are 0 to 3, 5 and 6; no
 * constant has code 4.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import java.util.Objects;

/**
 * 会员卡支付状态
 *
 */
public enum MbrOrderStatus {

    /**
     * 未支付
     */
    NOT_PAID("未支付", 0),

    /**
     * 已支付
     */
    PAID("支付成功", 1),

    /**
     * 已撤销
     */
    CANCELLED("已撤销", 2),

    /**
     * 已退款
     */
    REFUNDED("已全额退款", 3),

    /**
     * 部分退款
     */
    PARTIAL_REFUNDED("部分退款", 5),

    /**
     * 已关闭
     */
    CLOSED("已关闭", 6);

    public final String name;

    public final Integer value;

    MbrOrderStatus(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Searches the constants by code; of(4), of(null) and any other unlisted code return null.
     */
    public static final MbrOrderStatus of(Integer value) {
        for (MbrOrderStatus mbrOrderStatus : values()) {
            if (Objects.equals(mbrOrderStatus.value, value))
                return mbrOrderStatus;
        }
        return null;
    }

    /**
     * Only PAID and PARTIAL_REFUNDED allow a refund; null and every other state return false.
     */
    public static final boolean canRefund(MbrOrderStatus mbrOrderStatus) {
        if (mbrOrderStatus == null) {
            return false;
        }
        switch (mbrOrderStatus) {
            case PAID:
            case PARTIAL_REFUNDED:
                return true;
            default:
                return false;
        }
    }
}
