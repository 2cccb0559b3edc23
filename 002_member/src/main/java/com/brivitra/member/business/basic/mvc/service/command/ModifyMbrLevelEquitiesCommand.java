package com.brivitra.member.business.basic.mvc.service.command;

import java.math.BigDecimal;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The equities (discount) of a member level to add (id null) or change.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ModifyMbrLevelEquitiesCommand {

    private Long id;

    /**
     * BigDecimal keeps the discount rate to exact decimal digits.
     */
    private BigDecimal discount;
}
