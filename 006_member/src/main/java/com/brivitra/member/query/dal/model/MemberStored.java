/*
 * Carries two BigDecimal balance figures, and Lombok @Data generates the accessors, equals and
 * toString.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class MemberStored {
    
    private BigDecimal availableBalance;
    
    private BigDecimal totalRechargeBalance;

}
