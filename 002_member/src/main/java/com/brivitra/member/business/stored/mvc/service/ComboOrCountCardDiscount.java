/*
 * Applies combo and count-card pricing to one SKU. When both the member config and the SKU's
 * product are present, a count-card product requires a member, takes its price from the count
 * card, and has its level discounts zeroed unless the card enables them. A combo product takes its
 * price from the combo and has its level discounts zeroed unless the member config lets combos
 * enjoy discounts. Any other product type is left unchanged.
 */
package com.brivitra.member.business.stored.mvc.service;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.mvc.service.dto.MbrConfigDTO;
import com.brivitra.member.business.common.enums.ProTypeEnum;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderProDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderProSkuDTO;

import java.math.BigDecimal;

/**
 * 套餐/ 次卡 折扣
 */
public class ComboOrCountCardDiscount extends AbstractDiscount {

    public ComboOrCountCardDiscount(MbrOrderProSkuDTO sku) {
        super(sku);
    }

    @Override
    public void calc(DiscountContext ctx) {


        MbrConfigDTO mbrConfig = ctx.getMbrConfig();
        MbrOrderProDTO pro = sku.getPro();
        // Without config or product nothing is changed, so the SKU keeps its existing price and
        // discount amounts.
        if (mbrConfig == null || pro == null) {
            return;
        }
        Integer proType = pro.getType();
        // 次卡
        if (ProTypeEnum.COUNT_CARD.value == proType) {
            // A null member in the context makes this throw, aborting the whole discount pass for
            // count-card products.
            if (!ctx.isMember()) {
                throw new BaseException("", "非会员不可购买次卡");
            }
            // The price set here is what the level-discount steps read if they run later in the
            // list; the zeroed amounts stay zero only if no later step writes them.
            sku.setPrice(sku.getCountCard().getPrice());
            // 次卡不享受会员折扣
            if (!sku.getCountCard().isEnableCountcardLevelDiscount()) {
                sku.setProMbrLevelDiscountAmount(BigDecimal.ZERO);
                sku.setMbrLevelDiscountAmount(BigDecimal.ZERO);
            }

        }

        // 套餐
        if (ProTypeEnum.COMBO.value == proType) {
            sku.setPrice(sku.getCombo().getPrice());
            // 套餐不享受会员折扣
            if (!mbrConfig.isEnableComboEnjoyDiscount()) {
                sku.setProMbrLevelDiscountAmount(BigDecimal.ZERO);
                sku.setMbrLevelDiscountAmount(BigDecimal.ZERO);
            }
        }
    }
}
