/*
 * Response bean for a points notice, holding the accumulation threshold, the reward points and the
 * points given when a card is opened, each with a plain getter and setter and a Swagger name.
 */
package com.brivitra.member.h5.score.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

@ApiModel
public class QueryScoreNoticeResponse {
    /**
     * Amount is a decimal threshold, while the reward score below is a whole Long.
     */
    @ApiModelProperty(value = "累计条件", name = "amount")
    private BigDecimal amount;
    @ApiModelProperty(value = "奖励积分", name = "score")
    private Long score;
    /**
     * Opening-card gift points are held as BigDecimal, unlike score.
     */
    @ApiModelProperty(value = "开卡赠送积分", name = "giftScore")
    private BigDecimal giftScore;

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public void setGiftScore(BigDecimal giftScore) {
        this.giftScore = giftScore;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Long getScore() {
        return score;
    }

    public BigDecimal getGiftScore() {
        return giftScore;
    }
}
