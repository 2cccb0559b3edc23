/*
 * A count card in an order, with its price, the products it covers and a byte flag for
 * member-level discount.
 */
package com.brivitra.member.business.stored.mvc.service.dto.pay;

import com.brivitra.member.business.common.Const;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单中的次卡商品
 */
@Data
public class MbrOrderCountCardDTO {

    /** 次卡id */
    private Long id;

    /** 次卡名称 */
    private String name;

    /** 次卡售价 */
    private BigDecimal price;

    /** 次卡是否享受会员等级折扣: 0关 1开 */
    private Byte levelDiscount;

    /** 次卡包含的商品 */
    private List<MbrOrderProSkuDTO> items;

    /** 次卡是否享受会员等级折扣 */
    public boolean isEnableCountcardLevelDiscount() {
        // Compares from the constant's side, so a null levelDiscount yields false instead of
        // throwing.
        return Const.ENABLE.equals(levelDiscount);
    }
}
