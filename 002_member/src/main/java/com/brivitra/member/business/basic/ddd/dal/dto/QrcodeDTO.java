package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * A store payment QR code and the store and cashier it is bound to.
 */
@Data
public class QrcodeDTO {

    private Long id;

    private Long merchantId;

    private Long storeId;

    /**
     * Long wrapper: may be null, and unboxing a null throws NullPointerException.
     */
    private Long storeUserId;
}
