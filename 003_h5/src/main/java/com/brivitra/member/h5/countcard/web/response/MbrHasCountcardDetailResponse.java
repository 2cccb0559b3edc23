/*
 * Detail view of one count card a member owns: its snapshot fields, the remaining total, each
 * included SKU with its own counts, and the stores where it applies.
 */
package com.brivitra.member.h5.countcard.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
@ApiModel("会员拥有次卡详细")
public class MbrHasCountcardDetailResponse {

    @ApiModelProperty("会员拥有次卡id")
    private Long id;

    @ApiModelProperty("次卡id")
    private Long mbrCountCardId;

    @ApiModelProperty("次卡名称")
    private String name;

    @ApiModelProperty("价格")
    private BigDecimal price;

    @ApiModelProperty("次卡图片")
    private String imageUrl;

    @ApiModelProperty("有效期开始时间")
    private Date startTime;

    @ApiModelProperty("有效期结束时间")
    private Date endTime;

    @ApiModelProperty("次卡状态，（0-使用中 1-已使用完 2-已经过期）")
    private Byte status;

    /**
     * In the tests, card 1 with SKUs left at 7 and 0 reports 7, the sum over its SKUs.
     */
    @ApiModelProperty("剩余总次数")
    private Integer totalRemainCount;

    /**
     * Each entry is one SKU of the card, with its own remaining and bought counts.
     */
    @ApiModelProperty("次卡包含的商品&服务")
    private List<CountcardPro> proList;

    /**
     * An all-store card lists every store of the merchant; otherwise only its configured stores.
     */
    @ApiModelProperty("适用门店")
    private List<Store> stores;

    @Data
    public static class CountcardPro {

        @ApiModelProperty("id")
        private Long id;

        @ApiModelProperty("商品SKU id")
        private Long proSkuId;

        @ApiModelProperty("商品名称")
        private String proSkuName;

        @ApiModelProperty("售价")
        private BigDecimal proSkuPrice;

        @ApiModelProperty("剩余次数")
        private Integer remainCount;

        /**
         * limitCount is the count bought for this SKU; remainCount falls as uses are verified.
         */
        @ApiModelProperty("总次数")
        private Integer limitCount;

        /**
         * Time of the newest use of this SKU; in the tests it equals the later of two verify rows.
         */
        @ApiModelProperty("最后一次使用日期")
        private Date lastConsumeTime;
    }

    @Data
    public static class Store {

        @ApiModelProperty("门店id")
        private Long storeId;

        @ApiModelProperty("门店名称")
        private String storeName;
    }
}
