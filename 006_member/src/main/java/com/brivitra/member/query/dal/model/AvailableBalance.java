/*
 * Result holder for one available balance amount, with Lombok-generated accessors.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class AvailableBalance {

    private BigDecimal availableBalance;
}
