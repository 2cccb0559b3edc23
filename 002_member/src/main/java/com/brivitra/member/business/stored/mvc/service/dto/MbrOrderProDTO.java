/*
 * Snapshot of a product taken when an order is placed. It holds its own copies of the values, so
 * later changes to the source ProGoodsDTO object do not alter the order's copy.
 */
package com.brivitra.member.business.stored.mvc.service.dto;

import com.brivitra.member.business.pro.mvc.dto.ProGoodsDTO;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

/**
 * 订单商品(下单时的商品快照)
 */
@Data
@NoArgsConstructor
public class MbrOrderProDTO {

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

    /** 商品会员折扣开关: 0关 1开 */
    private Integer mbrDiscountSwitch;

    /** 会员折扣和消费折扣同享开关: 0关 1开 */
    private Integer discountSharedSwitch;

    public MbrOrderProDTO(ProGoodsDTO proGoods) {
        this.id = proGoods.getId();
        this.name = proGoods.getName();
        this.imageUrl = proGoods.getImageUrl();
        this.price = proGoods.getPrice();
        this.type = proGoods.getType();
        this.status = proGoods.getStatus();
        this.mbrDiscountSwitch = proGoods.getMbrDiscountSwitch();
        this.discountSharedSwitch = proGoods.getDiscountSharedSwitch();
    }
}
