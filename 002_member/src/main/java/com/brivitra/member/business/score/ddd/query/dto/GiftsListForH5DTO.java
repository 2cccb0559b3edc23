package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

/**
 * 积分兑换礼品（H5）
 */
@Data
public class GiftsListForH5DTO {

    /**
     * availableConvert here also uses 2 for sold out, which GiftsListDTO does not have.
     */
    private Long id;

    /** 规则名称 */
    private String name;

    /** 商品名 */
    private String goodsName;

    /** 商品图片 */
    private String imageUrl;

    /** 兑换所需积分 */
    private Long score;

    /** 礼品总数 */
    private Long count;

    /** 0-积分不足 1-可兑换 2-已兑完 */
    private Long availableConvert;

    /** 已兑换数 */
    private Long overConvertCount;
}
