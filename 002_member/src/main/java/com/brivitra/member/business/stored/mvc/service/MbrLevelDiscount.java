/*
 * Sets an SKU's plain member-level discount from the level's equity discount rate and the SKU's
 * current price, or zeroes it when the context has no real member level.
 */
package com.brivitra.member.business.stored.mvc.service;

import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderProSkuDTO;

import java.math.BigDecimal;

/**
 * 会员等级折扣
 */
public class MbrLevelDiscount extends AbstractDiscount   {

    public MbrLevelDiscount(MbrOrderProSkuDTO sku) {
        super(sku);
    }


    @Override
    public void calc(DiscountContext ctx) {

        BigDecimal price = sku.getPrice();
        MbrLevelDTO mbrLevel = ctx.getMbrLevel();
        // 不存在会员等级
        if (! ctx.hasMbrLevel()){
            // hasMbrLevel guards the dereference of the level below, so this early return also
            // keeps a null level from being used.
            sku.setMbrLevelDiscountAmount(BigDecimal.ZERO);
            return  ;
        }

        // 购买会员等级折扣
        BigDecimal discount = mbrLevel.getEquities().getDiscount();
        // The rate is the fraction paid: price 100 at rate 0.9 gives 100 × (1 − 0.9) = 10.0, with
        // no rounding applied here.
        BigDecimal discountAmount = price.multiply(BigDecimal.ONE.subtract(discount));
        sku.setMbrLevelDiscountAmount(discountAmount);

    }
}
