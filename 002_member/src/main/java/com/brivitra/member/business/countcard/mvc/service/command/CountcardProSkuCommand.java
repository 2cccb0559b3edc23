/*
 * Pairs a product SKU id with its usage count limit.
 */
package com.brivitra.member.business.countcard.mvc.service.command;

import lombok.Data;

@Data
public class CountcardProSkuCommand {

    //商品skuId
    private Long proSkuId;
    //次数
    private Integer limitCount;
}
