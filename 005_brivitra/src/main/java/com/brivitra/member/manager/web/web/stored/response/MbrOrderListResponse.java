/*
 * Response for an order list, carrying per-order rows, a total count and amounts summed across
 * orders. Lombok's @Data generates the accessors for the outer and nested classes.
 */
package com.brivitra.member.manager.web.web.stored.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class MbrOrderListResponse {

    /**
     * MbrOrderCount is a non-static inner class and needs an enclosing instance to be created,
     * which this initializer supplies. Its amounts start as null.
     */
    private MbrOrderCount orderCount = new MbrOrderCount();

    private List<MbrOrderList> orderLists;

    private Long totalCount;

    @Data
    public class MbrOrderCount{
        private BigDecimal totalOrderAmount;
        private BigDecimal totalDiscountAmount;
        private BigDecimal totalPaidAmount;
        private BigDecimal totalOtherPayAmount;
        private BigDecimal totalRefundAmount;
    }

    @Data
    public static class MbrOrderList{
        private Long id;
        private String orderNumber;
        private String mobile;
        private BigDecimal orderAmount;
        private BigDecimal discountAmount;
        private BigDecimal paidAmount;
        private Integer status;
        private String statusText;
        private Integer payType;
        private String payTypeText;
        private Integer payEntry;
        private String payEntryText;
        private String storeName;
        private Long storeId;
    }
}
