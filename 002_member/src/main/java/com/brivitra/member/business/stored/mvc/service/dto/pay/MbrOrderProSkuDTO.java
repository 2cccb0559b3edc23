/*
 * Holds one product SKU as an order line item, copied from either of two SKU source objects, and
 * derives prices from it. The unit price minus two discount amounts gives the post-discount unit
 * price, and both line totals multiply by quentity. quentity starts at zero and neither copying
 * constructor sets it, so callers must set it before asking for totals. Lombok generates the
 * accessors, except for the hand-written post-discount getter.
 */
package com.brivitra.member.business.stored.mvc.service.dto.pay;

import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuDTO;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderProDTO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

/**
 * <p>
 * 订单商品
 * </p>
 *  包含商品规格
 */
@Data
public class MbrOrderProSkuDTO {

    /**
     * 主键
     */
    private Long id;

    /**
     * 商品id
     */
    private Long proId;

    /**
     * 商品规格名称
     */
    private String skuName;

    /**
     * 商品数量
     */
    private Integer count;

    /**
     * 商品现价
     */
    private BigDecimal price;

    /**
     * 后优惠价
     */
    private BigDecimal postDiscountPrice;



    /**
     * 优惠金额   商品会员级别优惠活动的优惠额度
     */
    private BigDecimal mbrLevelDiscountAmount = BigDecimal.ZERO;

    /**
     * 线上特价优惠额
     */
    private BigDecimal proMbrLevelDiscountAmount = BigDecimal.ZERO;

    /**
     * 0未赠送 1已赠送
     */
    private Integer status;

    /**
     * 商品商户号
     */
    private String number;

    /**
     * 划线价
     */
    private BigDecimal crossPrice;

    /**
     * 真实销量
     */
    private Integer opNum;

    /**
     * 是否是 0 普通商品 1计次卡 2套餐
     */
    private Integer goodsType;

    /**
     * 商品的商户自定义编码
     */
    private String merNum;


    /**
     * 数量
     */
    private BigDecimal quentity = BigDecimal.ZERO;

    /**
     * 商品
     */
    private MbrOrderProDTO pro;

    /**
     * 计次卡
     */
    private MbrOrderCountCardDTO countCard;

    /**
     * 套餐
     */
    private MbrOrderComboDTO combo;



    public MbrOrderProSkuDTO() {
    }

    /**
     * Copies the SKU fields and also wraps the nested product goods into pro; the discount amounts
     * and quentity keep their zero defaults.
     */
    public MbrOrderProSkuDTO(ProGoodsSkuDetailDTO proGoodsSkuDetailDTO) {
        this.id = proGoodsSkuDetailDTO.getId();
        this.proId = proGoodsSkuDetailDTO.getProId();
        this.skuName = proGoodsSkuDetailDTO.getSkuName();
        this.count = proGoodsSkuDetailDTO.getCount();
        this.price = proGoodsSkuDetailDTO.getPrice();
        this.status = proGoodsSkuDetailDTO.getStatus();
        this.number = proGoodsSkuDetailDTO.getNumber();
        this.crossPrice = proGoodsSkuDetailDTO.getCrossPrice();
        this.opNum = proGoodsSkuDetailDTO.getOpNum();
        this.goodsType = proGoodsSkuDetailDTO.getGoodsType();
        this.merNum = proGoodsSkuDetailDTO.getMerNum();

        this.pro = new MbrOrderProDTO(proGoodsSkuDetailDTO.getProGoods());

    }

    /**
     * Copies the same fields as the detail-based constructor but leaves pro null.
     */
    public MbrOrderProSkuDTO(ProGoodsSkuDTO skuDTO){
        this.id = skuDTO.getId();
        this.proId = skuDTO.getProId();
        this.skuName = skuDTO.getSkuName();
        this.count = skuDTO.getCount();
        this.price = skuDTO.getPrice();
        this.status = skuDTO.getStatus();
        this.number = skuDTO.getNumber();
        this.crossPrice = skuDTO.getCrossPrice();
        this.opNum = skuDTO.getOpNum();
        this.goodsType = skuDTO.getGoodsType();
        this.merNum = skuDTO.getMerNum();
    }


    /**
     * Computed on each call rather than read from the stored field, so setPostDiscountPrice has no
     * effect here; price must be non-null, for example 100 minus 10 minus 5 gives 85.
     */
    public BigDecimal getPostDiscountPrice() {
        return this.price.subtract(this.proMbrLevelDiscountAmount).subtract(this.mbrLevelDiscountAmount);
    }

    /**
     * 计算商品的 总价
     */
    public BigDecimal skuTotalPrice(){
        // Unit price times quentity, for example 100 times 2 gives 200; yields zero while quentity
        // keeps its default.
        return this.price.multiply(quentity);
    }

    /**
     * 计算商品的折后 总价
     */
    public BigDecimal skuTotalDiscountPrice(){
        // Uses the computed post-discount price, for example 85 times 2 gives 170.
        return this.getPostDiscountPrice().multiply(quentity);
    }


    /**
     * Maps each element through the ProGoodsSkuDTO constructor, so every result has a null pro and
     * zero quentity.
     */
    public static final List<MbrOrderProSkuDTO> ofList(List<ProGoodsSkuDTO> listSkuDTO){
        return listSkuDTO.stream().map(e -> new MbrOrderProSkuDTO(e)).collect(Collectors.toList());
    }

}
