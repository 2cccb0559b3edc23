/*
 * Picks one member's stored-value amount by merchant and member id.
 */
package com.brivitra.member.business.stored.ddd.dal.condition;

import lombok.Data;

/**
 * 会员当前储值额查询条件
 */
@Data
public class StoredValueAmountCondition {

    private Long merchantId;

    private Long memberId;
}
