/*
 * Holds one count-card transaction for display: order number, time, card name and image, and the
 * store user's name.
 */
package com.brivitra.member.business.basic.mvc.service.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.Date;

@Data
@EqualsAndHashCode
@ToString
public class CountcardAccountInfoDTO {

    private Long id;

    /**
     * 订单号
     */
    private String orderNumber;

    /**
     * 交易时间
     */
    private Date transactionTime;

    private String countcardName;

    private String countCardImage;

    private String storeUserName;

}
