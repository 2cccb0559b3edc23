/*
 * Lists the kinds of member-card order (recharge, consume, import) with display names and the
 * stored codes 1, 2 and 7.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import java.util.Objects;

/**
 * 会员卡订单类型
 *
 */
public enum MbrOrderType {

    /**
     * 充值
     */
    RECHARGE("充值", 1),

    /**
     * 消费
     */
    CONSUME("消费", 2),

    /**
     * 本地数据导入
     */
    IMPORT("导入", 7);

    public final String name;

    public final Integer value;

    MbrOrderType(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the constant with the given code, for example of(7) is IMPORT; null or an unlisted
     * code such as 3 returns null.
     */
    public static final MbrOrderType of(Integer value) {
        for (MbrOrderType mbrOrderType : values()) {
            if (Objects.equals(mbrOrderType.value, value))
                return mbrOrderType;
        }
        return null;
    }
}
