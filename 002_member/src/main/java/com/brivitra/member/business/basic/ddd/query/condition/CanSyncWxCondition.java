package com.brivitra.member.business.basic.ddd.query.condition;

import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import lombok.Data;

/**
 * Whose WeChat card sync to check: the member and its merchant.
 */
@Data
public class CanSyncWxCondition {

    /**
     * Both ids are typed value objects, unlike the plain Long ids of the other query conditions.
     */
    private MemberId memberId;

    private MerchantId merchantId;
}
