package com.brivitra.member.business.countcard.mvc.service.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 次卡详情；也以JSON存为会员次卡的快照（countCardImage）
 */
@Data
public class CountcardDetailDTO {

    /**
     * This class is also stored as JSON in a member's countCardImage, so renaming or removing a
     * field changes what reads of existing snapshots find.
     */
    private Long id;

    private Long merchantId;

    /** 次卡名称 */
    private String name;

    /** 价格 */
    private BigDecimal price;

    /** 次卡图片 */
    private String imageUrl;

    /** 有效期开始时间 */
    private Date startTime;

    /** 有效期结束时间 */
    private Date endTime;

    /** 状态 0-下架 1-上架 */
    private Byte status;

    /** 是否适用所有门店 0-否 1-是 */
    private Byte isAllStore;

    /** 是否享受会员等级折扣 0-否 1-是 */
    private Byte levelDiscount;

    /** 次卡商品id */
    private Long proId;

    /** 次卡商品skuId */
    private Long skuId;

    private Date createTime;

    /** 适用门店id（部分门店时） */
    private List<Long> storeIds;

    /** 次卡包含的商品&服务 */
    private List<CountcardProSkuDTO> proList;
}
