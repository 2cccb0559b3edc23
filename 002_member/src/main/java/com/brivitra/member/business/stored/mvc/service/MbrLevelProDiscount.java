/*
 * Sets an SKU's product-specific member-level discount. It applies only when the context has a
 * real level, the product exists and its member-discount switch equals Const.ENABLE, and a
 * per-level entry matches both the level id and the SKU's product id with a non-null rate. Then
 * the product discount is computed from that rate and the plain level discount is reset, or, when
 * the product's discount-sharing switch is enabled, stacked on the remaining price. In every other
 * case only the product discount is zeroed and the plain level discount is left as it was.
 */
package com.brivitra.member.business.stored.mvc.service;

import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDTO;
import com.brivitra.member.business.common.Const;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderProDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderLevelProDiscountDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderProSkuDTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.util.CollectionUtils;

/**
 * 会员等级 可享受商品折扣
 */
public class MbrLevelProDiscount extends AbstractDiscount {

    public MbrLevelProDiscount(MbrOrderProSkuDTO sku) {
        super(sku);
    }


    @Override
    public void calc(DiscountContext ctx) {

        // Reads the price as already set by earlier steps, such as the combo or count-card step
        // when it runs first.
        BigDecimal price = sku.getPrice();
        MbrOrderProDTO pro = sku.getPro();


        // 不存在会员等级或者 商品无会员折扣开关 或者会员折扣开关关闭
        boolean enableMbrLevelProDiscount = ctx.hasMbrLevel()
                && pro!=null
                && Const.ENABLE.byteValue() == pro.getMbrDiscountSwitch().intValue();

        if (enableMbrLevelProDiscount){
            List<MbrOrderLevelProDiscountDTO> mbrOrderLevelProDiscountList = ctx.getMbrOrderLevelProDiscountList();
            // A null or empty per-level list falls through to zeroing the product discount.
            if (!CollectionUtils.isEmpty(mbrOrderLevelProDiscountList)){
                MbrLevelDTO mbrLevel = ctx.getMbrLevel();
                Long mbrLevelId = mbrLevel.getId();
                // Only the first entry matching both the level id and the SKU's product id is
                // used; later duplicates are ignored.
                Optional<MbrOrderLevelProDiscountDTO> proDiscount = mbrOrderLevelProDiscountList.stream()
                        .filter(e -> Objects.equals(mbrLevelId, e.getMbrLevelId())
                                && Objects.equals(sku.getProId(), e.getProId()))
                        .findFirst();


                // An entry whose rate is null counts as no match and falls through to the zeroing
                // below.
                if(proDiscount.map(MbrOrderLevelProDiscountDTO::getDiscount).isPresent()) {


                    BigDecimal discount = proDiscount.get().getDiscount() ;
                    // Price 100 at product rate 0.8 gives a product discount of 100 × (1 − 0.8) =
                    // 20.
                    BigDecimal proDiscountAmount = price.multiply(BigDecimal.ONE.subtract(discount));
                    sku.setProMbrLevelDiscountAmount(proDiscountAmount);
                    sku.setMbrLevelDiscountAmount(BigDecimal.ZERO);

                    // 是否 开启了折扣分摊开关
                    boolean enableShareDiscount = Const.ENABLE.byteValue() == pro.getDiscountSharedSwitch().intValue();

                    if (enableShareDiscount) {
                        // With sharing enabled the level rate applies to what remains: (100 − 20)
                        // × (1 − 0.9) = 8 for a level rate of 0.9.
                        BigDecimal mbrLevelDiscountAmount = price.subtract(proDiscountAmount).multiply(BigDecimal.ONE.subtract(mbrLevel.getEquities().getDiscount()));
                        sku.setMbrLevelDiscountAmount(mbrLevelDiscountAmount);
                    }

                    // Returning here keeps the product discount from being overwritten by the
                    // zeroing below.
                    return;
                }
            }
        }

        // On this path the plain level discount is not touched, so it keeps whatever an earlier
        // step set.
        sku.setProMbrLevelDiscountAmount(BigDecimal.ZERO);

    }
}
