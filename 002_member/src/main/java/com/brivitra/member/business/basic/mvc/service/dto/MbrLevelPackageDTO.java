/*
 * Holds the gifts attached to one member level: an amount, a score, coupon and SKU ids kept as
 * strings, and lists of the matching coupon and SKU details. Lombok supplies a builder and both
 * all-args and no-args constructors, so instances can be built in one step or created empty and
 * filled through setters.
 */
package com.brivitra.member.business.basic.mvc.service.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.List;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MbrLevelPackageDTO {
    private Long id;
    /**
     * 会员等级id
     */
    private Long mbrLevelId;

    /**
     * 礼品金额
     */
    private BigDecimal giftAmount;

    /**
     * 礼品积分
     */
    private Integer giftScore;

    /**
     * 礼品优惠券 优惠券id
     */
    private String giftCoupon;

    /**
     * Coupon details kept apart from the giftCoupon string; nothing in this class keeps the two in
     * step.
     */
    private List<Coupon> giftCouponList;

    /**
     * 礼品商品 商品id
     */
    private String giftSku;

    private List<Sku> giftSkuList;

    @Data
    public static class Coupon{
        private Long id;

        private String couponNumber;

        private String name;

        private BigDecimal amount;
    }

    @Data
    public static class Sku{
        private Long proId;

        private Long proSkuId;

        private String proSkuName;

        private String imageUrl;
    }
}
