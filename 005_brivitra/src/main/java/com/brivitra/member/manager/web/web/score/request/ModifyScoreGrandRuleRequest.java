/*
 * Request body for changing the score grant rule, checked by Bean Validation: amount must be
 * present and at least 0.01, and score must be present and within int range.
 */
package com.brivitra.member.manager.web.web.score.request;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;
import org.hibernate.validator.constraints.Range;

@Data
public class ModifyScoreGrandRuleRequest {

    /**
     *消费金额
     */
    @NotNull(message = "{member.amount.null}")
    @DecimalMin("0.01")
    private BigDecimal amount;

    /**
     *积分奖励
     */
    @NotNull(message = "{member.puls.score.null}")
    @Range(max = Integer.MAX_VALUE)
    private Long score;

    @Min(0)
    private Integer subscribePnGiftScore;

    /**
     * Range's default minimum is 0, so only 0 or 1 pass here, and null is also accepted.
     */
    @Range(max = 1)
    private Integer cardConsumerGrantScore;
}
