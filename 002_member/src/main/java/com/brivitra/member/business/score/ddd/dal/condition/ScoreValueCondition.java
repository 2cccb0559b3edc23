/*
 * Member and merchant ids that select a score value; Lombok adds accessors and toString.
 */
package com.brivitra.member.business.score.ddd.dal.condition;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ScoreValueCondition {

    /**会员id*/
    private Long memberId;

    /**商户id*/
    private Long merchantId;
}
