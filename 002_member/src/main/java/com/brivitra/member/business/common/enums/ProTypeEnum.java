package com.brivitra.member.business.common.enums;

/**
 * Kind of product (pro_goods.type): 1 plain goods, 2 count card, 3 combo.
 */
public enum ProTypeEnum {

    /**
     * Code 1, plain goods, has no constant; only codes 2 and 3 are named.
     */
    COUNT_CARD("次卡商品", 2),
    COMBO("套餐商品", 3);

    public final String name;
    public final int value;

    ProTypeEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
