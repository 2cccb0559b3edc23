/*
 * Carries the settings for a new pay gift card rule: the merchant, a time window, a minimum spend
 * and a channel list held in one String.
 */
package com.brivitra.member.business.score.ddd.application.command;

import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;

@Getter
@Setter
public class CreatePayGiftCardRuleCommand {

    private MerchantId merchantId;

    private Date beginTime;

    private Date endTime;

    private BigDecimal leastCost;

    /**
     * Lombok builds the getter from the field name, so the getter is getGetChannelList and the
     * setter is setGetChannelList.
     */
    private String getChannelList;

    public CreatePayGiftCardRuleCommand() {
    }

    /**
     * Assigns all five fields in declaration order; the no-argument constructor instead leaves
     * every field null for setters to fill.
     */
    public CreatePayGiftCardRuleCommand(MerchantId merchantId, Date beginTime, Date endTime, BigDecimal leastCost, String getChannelList) {
        this.merchantId = merchantId;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.leastCost = leastCost;
        this.getChannelList = getChannelList;
    }
}
