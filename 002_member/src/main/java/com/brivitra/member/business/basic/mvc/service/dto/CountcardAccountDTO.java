package com.brivitra.member.business.basic.mvc.service.dto;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

/**
 * One count-card purchase of a member with its validity and uses.
 */
@Data
public class CountcardAccountDTO {

    private Long id;

    private String orderNumber;

    private Date transactionTime;

    private String countcardName;

    private String storeUserName;

    private BigDecimal price;

    private Date startTime;

    private Date endTime;

    /**
     * limitCount and remainCount are Integer, so either may be null; check them before any
     * arithmetic.
     */
    private Integer limitCount;

    private Integer remainCount;
}
