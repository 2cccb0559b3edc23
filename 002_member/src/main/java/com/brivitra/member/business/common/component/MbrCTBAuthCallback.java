/*
 * Value object carrying the merchant, payer, amount, store and QR code details that
 * MbrUrlComponent expands into the payment authorization page URL, built through Lombok's builder.
 */
package com.brivitra.member.business.common.component;

import lombok.Builder;
import lombok.Data;

import java.math.BigDecimal;

@Data
@Builder
public class MbrCTBAuthCallback {
    private Long merchantId;
    private String openId;
    private BigDecimal amount;
    private String websocketId;

    private Long storeId;
    private String storeName;
    private Long merchantUserId;
    private Long qrcodeId;
    private String qrcodeName;
    private String verifyCode;

}
