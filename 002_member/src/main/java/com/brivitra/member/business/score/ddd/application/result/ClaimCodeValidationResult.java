/*
 * Holds the outcome of validating a claim code as read-only values: the constructor sets an id, a
 * name, and the goods' name, price and image URL, and only getters follow, so nothing can change
 * after construction.
 */
package com.brivitra.member.business.score.ddd.application.result;

import java.math.BigDecimal;

public class ClaimCodeValidationResult {

    private Long id;

    private String name;

    private String goodsName;

    private BigDecimal goodsPrice;

    private String imageUrl;

    public ClaimCodeValidationResult(Long id, String name, String goodsName, BigDecimal goodsPrice, String imageUrl) {
        this.id = id;
        this.name = name;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.imageUrl = imageUrl;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public BigDecimal getGoodsPrice() {
        return goodsPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
