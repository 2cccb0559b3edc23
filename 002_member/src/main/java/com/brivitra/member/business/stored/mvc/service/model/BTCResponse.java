/*
 * Carries order and payment details, with Lombok generating accessors, equals, hashCode and
 * toString, while Jackson maps three JSON names onto differently named fields.
 */
package com.brivitra.member.business.stored.mvc.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class BTCResponse {

    private Long id;

    private String orderNumber;

    private Long storeId;

    private Long storeUserId;

    private Long merchantId;

    private Long merchantUserId;

    private String storeName;

    private String realname;

    private String merchantName;

    private String merchantNum;

    private BigDecimal orderAmount;

    private BigDecimal discountAmount;

    private BigDecimal realPayAmount;

    private Integer status;

    private Date payTime;
    /**
     * The JSON property "type" binds to payEntry.
     */
    @JsonProperty("type")
    private Integer payEntry;
    /**
     * The JSON property "channel" binds to payTerminal.
     */
    @JsonProperty("channel")
    private Integer payTerminal;
    /**
     * The JSON property "payWay" binds to payType.
     */
    @JsonProperty("payWay")
    private Integer payType;

    private Integer payChannel;

    private Long qrcodeId;

    private String attach;

    private String outTradeNo;
}
