/*
 * Holds an order number, a refund number and a type as filters for an available-balance query.
 */
package com.brivitra.member.business.stored.ddd.dal.condition;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AvailableBalanceCondition{

    private String orderNum;
    private String refundNum;
    private Byte type;
}
