/*
 * Lists the possible refund outcomes, each with a display name and the integer code stored in the
 * refund row.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import java.util.Objects;

/**
 * 会员卡订单退款状态
 *
 */
public enum MbrOrderRefundStatus {

    /**
     * 退款失败
     */
    FAILURE("失败", 0),

    /**
     * 退款成功
     */
    SUCCESSFUL("成功", 1),

    /**
	 * 处理中
	 */
	PROCESSING("处理中", 2);

    public final String name;

    public final Integer value;

    MbrOrderRefundStatus(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Scans the constants for a matching code: of(2) gives PROCESSING, while null or an unlisted
     * code such as 3 gives null.
     */
    public static final MbrOrderRefundStatus of(Integer value) {
        for (MbrOrderRefundStatus mbrOrderRefundStatus : values()) {
            if (Objects.equals(mbrOrderRefundStatus.value, value))
                return mbrOrderRefundStatus;
        }
        return null;
    }
}
