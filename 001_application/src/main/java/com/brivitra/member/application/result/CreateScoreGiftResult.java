/*
 * Output of ScoreGiftApplication.createScoreGift: BeanUtils fills score and goodsName from the
 * command by matching setter names, and the service then sets id from the saved gift.
 */
package com.brivitra.member.application.result;

import java.math.BigDecimal;

public class CreateScoreGiftResult {
    private Long id;
    private BigDecimal score;
    private String goodsName;

    public Long getId() {
        return id;
    }

    public BigDecimal getScore() {
        return score;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
