package com.brivitra.member.business.basic.ddd.dal.dto;

import java.util.Date;

import lombok.Data;

/**
 * A product (such as the member H5) a merchant has opened.
 */
@Data
public class MerchantUseProductDTO {

    private Long merchantId;

    private Long productId;

    /**
     * startTime and endTime are mutable Dates shared by reference through the Lombok accessors.
     */
    private Date startTime;

    private Date endTime;
}
