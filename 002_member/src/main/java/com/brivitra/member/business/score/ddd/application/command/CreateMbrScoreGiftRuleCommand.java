/*
 * Getter/setter carrier for the fields of a new score gift rule: the points cost, goods details,
 * per-exchange and total limits, and a start and end time.
 */
package com.brivitra.member.business.score.ddd.application.command;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;

@Getter
@Setter
public class CreateMbrScoreGiftRuleCommand {
    private Long merchantId;

    private Long score;
    private String goodsName;

    private BigDecimal goodsPrice;

    private String imageURL;

    private Integer exchangeLimit;

    private String remark;

    private Integer totalGiftLimit;

    private Date startTime;

    private Date endTime;
}
