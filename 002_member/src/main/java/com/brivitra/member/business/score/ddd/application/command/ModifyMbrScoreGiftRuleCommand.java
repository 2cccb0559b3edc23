/*
 * Getter/setter carrier for editing a score gift rule; it has the create command's fields plus id
 * and count.
 */
package com.brivitra.member.business.score.ddd.application.command;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;

@Getter
@Setter
public class ModifyMbrScoreGiftRuleCommand {
    /**
     * Identifies the rule being modified, a field the create command does not have.
     */
    private Long id;
    private Long merchantId;

    private Long score;
    private String goodsName;

    private BigDecimal goodsPrice;

    private String imageURL;

    private Long count;

    private Integer exchangeLimit;

    private String remark;

    private Integer totalGiftLimit;

    private Date startTime;

    private Date endTime;
}
