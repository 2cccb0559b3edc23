/*
 * Describes one product SKU on a count card: its name, price, remaining uses, limit count and last
 * use time.
 */
package com.brivitra.member.business.basic.mvc.service.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates accessors, equals, hashCode and toString over all six fields.
 */
@Data
@EqualsAndHashCode
@ToString
public class CountcardConsumeProDTO {

    private Long id;
    /**
     * 商品SKUID
     */
    private Long proSkuId;
    /**
     * 商品名称
     */
    private String proSkuName;
    /**
     * 售价
     */
    private BigDecimal proSkuPrice;

    /**
     * 剩余次数
     */
    private Integer remainCount;

    private Integer limitCount;

    /**
     * 最后一次使用日期
     */
    private Date lastConsumeTime;

}
