/*
 * Input for ScoreGiftApplication.createScoreGift, set once by the constructor; Lombok adds getters
 * and the toString that the service logs.
 */
package com.brivitra.member.application.command;

import lombok.Getter;
import lombok.ToString;

import java.math.BigDecimal;

@ToString
@Getter
public class CreateScoreGiftCommand {
    private Long merchantId;
    private BigDecimal score;
    private String goodsName;

    public CreateScoreGiftCommand(Long merchantId,BigDecimal score,String goodsName) {
        this.merchantId = merchantId;
        this.score = score;
        this.goodsName = goodsName;
    }
}
