/*
 * Card cover choices, each with a display name and integer code; fromCode maps a stored code back
 * to its constant.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 *
 * 卡券封面
 */
public enum CardCoverEnum {
    /**
     * 卡券封面
     */
    NULL("未选择" , 0),
    COLOUR("背景色" , 1),
    PICTURE("背景图" , 2)
    ;

    public String name;
    public Integer code;

    CardCoverEnum(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    /**
     * An unknown code such as 3 throws IllegalStateException, and a null code throws
     * NullPointerException because equals is called on it.
     */
    public static CardCoverEnum fromCode(Integer code) {
        for (CardCoverEnum cardCoverEnum : CardCoverEnum.values()) {
            if (code.equals(cardCoverEnum.code)) {
                return cardCoverEnum;
            }
        }
        throw new IllegalStateException("不存在 该封面选项:  " + code);
    }

}
