/*
 * Holds the parameters of a payment QR code link, none of them validated; memberId and id are
 * strings, while the other ids are Long.
 */
package com.brivitra.member.manager.web.web.basic.request;

import lombok.Data;

/**
 * 收款二维码链接参数
 */
@Data
public class MemberViewLabelRequest {

    /** 收款用户id */
    private String userId;

    /** 金额 */
    private String totalFee;

    /** 渠道 */
    private String channel;

    /** 会员id */
    private String memberId;

    private String id;

    /** 二维码id */
    private Long qrcodeId;

    /** 订单id */
    private Long orderId;

    /** 店员id */
    private Long storeUserId;
}
