/*
 * Lombok @Data command naming the member and the score gift rule for a goods exchange, plus the
 * merchant and store operators handling it.
 */
package com.brivitra.member.business.score.ddd.application.command;

import com.brivitra.member.business.score.ddd.domain.model.MbrScoreExchangeType;
import lombok.Data;

@Data
public class ExchangeGoodsCommand {
    private Long memberId;

    private Long scoreGiftRuleId;


    /**
     * 商家id
     */
    private Long merchantId;

    /**
     * 商家用户
     */
    private Long merchantUserId;

    /**
     * 门店id
     */
    private Long storeId;

    /**
     * 门店用户
     */
    private Long storeUserId;

    /**
     * Defaults to OFFLINE, so a caller that never sets the type gets an offline exchange.
     */
    private MbrScoreExchangeType scoreExchangeType = MbrScoreExchangeType.OFFLINE;

}
