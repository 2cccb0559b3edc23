package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * description: APP订单流水查询展示
 */
@Data
public class AppOrderStreamCount {

    /**
     * 已消费总笔数
     */
    private Long mbrOrders;
    /**
     * 已消费总金额
     */
    private BigDecimal mbrOrderSum;
    /**
     * 总消费退款笔数
     */
    private Long mbrOrderRefunds;
    /**
     * 已退款总金额
     */
    private BigDecimal mbrOrderRefundSum;
    /**
     * 可用余额
     */
    private BigDecimal mbrOrderAmount;

}
