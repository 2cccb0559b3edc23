/*
 * Holds one gift in the app exchange list. availableConvert is 0 when the member's points fall
 * short and 1 when the exchange is possible.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

/**
 * 积分兑换礼品（APP）
 */
@Data
public class GiftsListDTO {

    private Long id;

    /** 规则名称 */
    private String name;

    /** 商品名 */
    private String goodsName;

    /** 商品图片 */
    private String imageUrl;

    /** 兑换所需积分 */
    private Long score;

    /** 0-可用积分不足 1-可兑换 */
    private Long availableConvert;
}
