/*
 * Filter for score gift rule queries by merchant, goods name and status, built on the shared
 * QueryCondition base with Lombok accessors.
 */
package com.brivitra.member.business.score.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryScoreGiftRuleCondition extends QueryCondition {

    /** 商户ID */
    private Long merchantId;

    /** 商品名称 */
    private String goodsName;

    /** 状态 */
    private Integer status;
}
