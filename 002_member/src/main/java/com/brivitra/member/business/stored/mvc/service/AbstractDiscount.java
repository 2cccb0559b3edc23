/*
 * Base for discount steps: each subclass holds one order SKU and, in calc, reads a DiscountContext
 * and writes discount fields onto that SKU.
 */
package com.brivitra.member.business.stored.mvc.service;

import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderProSkuDTO;

/**
 * 计算折扣
 */
public abstract class AbstractDiscount {

    protected MbrOrderProSkuDTO sku;

    public AbstractDiscount(MbrOrderProSkuDTO sku) {
        this.sku = sku;
    }


    /**
     * 计算 折扣
     * @param ctx
     */
    public abstract void calc(DiscountContext ctx);




}
