package com.brivitra.member.business.coupon.ddd.application.command;

import lombok.Data;

/**
 * 微信卡券失效(code unavailable)请求体: serialized to JSON as {"card_id": ..., "code": ...}.
 */
@Data
public class CancelCardCommand {

    /** 微信卡券id */
    private String card_id;

    /** 卡券code */
    private String code;
}
