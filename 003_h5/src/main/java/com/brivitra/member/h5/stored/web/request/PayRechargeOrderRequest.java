/*
 * Holds the two identifiers used to pay a recharge order; both must be non-blank.
 */
package com.brivitra.member.h5.stored.web.request;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.hibernate.validator.constraints.NotBlank;

@Data
@EqualsAndHashCode()
@ToString
public class PayRechargeOrderRequest {

    @NotBlank
    private String orderPayId;

    @NotBlank
    private String mbrOrderId;
}
