/*
 * One stored-value payment record with its payment entry code, amount and payment time, using
 * Lombok-generated accessors.
 */
package com.brivitra.member.query.dal.model.count.app;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class AppOrderStreamDetail {

    /**
     * 储值支付方式
     */
    private Integer payEntry;

    /**
     * 金额
     */
    private BigDecimal amount;

    /**
     * 支付时间
     */
    private Date payTime;

}
