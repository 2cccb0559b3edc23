package com.brivitra.member.business.basic.mvc.service.dto;

import java.math.BigDecimal;
import lombok.Data;

/**
 * Totals of a member's count cards: price paid and remaining uses.
 */
@Data
public class CountcardAccountCountDTO {

    /**
     * BigDecimal keeps the summed price exact to the cent.
     */
    private BigDecimal price;

    private Integer remainCount;
}
