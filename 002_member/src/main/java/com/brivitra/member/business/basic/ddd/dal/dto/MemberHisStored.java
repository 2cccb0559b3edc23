package com.brivitra.member.business.basic.ddd.dal.dto;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * One past recharge of a member: when and how much.
 */
@Data
public class MemberHisStored {

    private Date dateTime;

    /**
     * Compare amounts with compareTo; equals treats 100.0 and 100.00 as different.
     */
    private BigDecimal transactionAmount;
}
