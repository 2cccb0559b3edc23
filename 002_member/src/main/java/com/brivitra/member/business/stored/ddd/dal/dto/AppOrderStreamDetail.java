/*
 * Lombok data holder for one APP order stream row, with its entry, amount and pay time, and no
 * logic.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * description: APP订单流水查询展示
 */
@Data
public class AppOrderStreamDetail {

    private Integer payEntry;
    private BigDecimal amount;
    private Date payTime;

}
