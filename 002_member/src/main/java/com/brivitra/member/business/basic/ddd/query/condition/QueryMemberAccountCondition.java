package com.brivitra.member.business.basic.ddd.query.condition;

import lombok.Data;

/**
 * Which member account to read: the member and its merchant.
 */
@Data
public class QueryMemberAccountCondition {

    /**
     * Plain Long ids, not the MemberId and MerchantId value objects.
     */
    private Long memberId;

    private Long merchantId;
}
