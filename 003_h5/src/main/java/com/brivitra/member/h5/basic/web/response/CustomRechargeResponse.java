/*
 * Holds an id, a Byte custom-recharge value and its accompanying text.
 */
package com.brivitra.member.h5.basic.web.response;

import lombok.Data;

@Data
public class CustomRechargeResponse {
    private Long id;

    private Byte customRecharge;

    private String customRechargeText;


}
