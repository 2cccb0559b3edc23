package com.brivitra.member.business.combo.mvc.dao.dto;

/**
 * 商品信息SKU
 */
public class GoodSkuDTO {
}
