package com.brivitra.member.business.pro.mvc.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 商品
 */
@Data
public class ProGoodsDTO {

    /**
     * status and isDelete are separate flags, so a product can be listed (status 1) and also
     * deleted (isDelete 1); check both.
     */
    private Long id;

    /** 商品名称 */
    private String name;

    /** 商品图片 */
    private String imageUrl;

    /** 商品价格 */
    private BigDecimal price;

    /** 商品类型 {@link com.brivitra.member.business.common.enums.ProTypeEnum} */
    private Integer type;

    /** 状态: 1上架 */
    private Integer status;

    /** 是否删除: 1已删除 */
    private Integer isDelete;

    /** 商品会员折扣开关: 0关 1开 */
    private Integer mbrDiscountSwitch;

    /** 会员折扣和消费折扣同享开关: 0关 1开 */
    private Integer discountSharedSwitch;

    /** 商户号 */
    private String merNum;
}
