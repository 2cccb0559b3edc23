package com.brivitra.member.business.basic.ddd.query.condition;

import lombok.Data;

/**
 * Which member detail to read: the member and its merchant.
 */
@Data
public class QueryMemberInfoCondition {

    /**
     * Same pair of plain Long ids as QueryMemberAccountCondition.
     */
    private Long memberId;

    private Long merchantId;
}
