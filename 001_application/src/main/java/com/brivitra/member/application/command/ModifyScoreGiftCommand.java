/*
 * Input for ScoreGiftApplication.modifyScoreGift: the gift id, the merchant that must own it, and
 * the new score and goods name; Lombok supplies getters and the logged toString.
 */
package com.brivitra.member.application.command;

import lombok.Getter;
import lombok.ToString;

import java.math.BigDecimal;

@ToString
@Getter
public class ModifyScoreGiftCommand {
    private Long id;
    private Long merchantId;
    private BigDecimal score;
    private String goodsName;

    public ModifyScoreGiftCommand(Long id,Long merchantId,BigDecimal score,String goodsName){
        this.id = id;
        this.merchantId = merchantId;
        this.score = score;
        this.goodsName = goodsName;
    }
}
