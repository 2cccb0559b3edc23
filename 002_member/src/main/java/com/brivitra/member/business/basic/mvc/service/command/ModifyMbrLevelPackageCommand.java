/*
 * Holds the gift settings of a member-level package: an id, a gift amount as BigDecimal, an
 * integer gift score, and coupon and SKU references kept as strings. It is a plain mutable bean
 * with an all-fields constructor and an empty one. No field is validated, so any may be null, and
 * the amount keeps whatever scale the caller gave it.
 */
package com.brivitra.member.business.basic.mvc.service.command;

import java.math.BigDecimal;

public class ModifyMbrLevelPackageCommand {

    private Long id;

    private BigDecimal giftAmount;

    private Integer giftScore;

    private String giftCoupon;

    private String giftSku;

    public Long getId() {
        return id;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public Integer getGiftScore() {
        return giftScore;
    }

    public String getGiftCoupon() {
        return giftCoupon;
    }

    public String getGiftSku() {
        return giftSku;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setGiftScore(Integer giftScore) {
        this.giftScore = giftScore;
    }

    public void setGiftCoupon(String giftCoupon) {
        this.giftCoupon = giftCoupon;
    }

    public void setGiftSku(String giftSku) {
        this.giftSku = giftSku;
    }

    /**
     * Argument order is id, amount, score, coupon, SKU; swapping the two String arguments still
     * compiles.
     */
    public ModifyMbrLevelPackageCommand(Long id, BigDecimal giftAmount, Integer giftScore,
            String giftCoupon, String giftSku) {
        this.id = id;
        this.giftAmount = giftAmount;
        this.giftScore = giftScore;
        this.giftCoupon = giftCoupon;
        this.giftSku = giftSku;
    }

    public ModifyMbrLevelPackageCommand() {
    }
}
