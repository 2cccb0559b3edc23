/*
 * List filter whose only own field is the merchant id, on top of what QueryCondition holds.
 */
package com.brivitra.member.business.stored.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Getter;
import lombok.Setter;

/**
 * PC储值记录列表查询条件
 */
@Getter
@Setter
public class StoredDetailForListCondition extends QueryCondition {

    private Long merchantId;
}
