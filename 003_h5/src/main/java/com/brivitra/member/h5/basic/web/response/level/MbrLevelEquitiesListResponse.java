/*
 * Describes one member level for a response: its id, name, sort, image and equity text, plus three
 * nested parts. Those parts are the upgrade rule, the discount equity, and a gift package that
 * holds coupon and SKU lists. Lombok @Data generates the accessors, and the Swagger annotations
 * document each field. The static getLevelSort reads the rule's one-time recharge amount so that
 * levels can be ordered by it. It rejects any entry that lacks a rule.
 */
package com.brivitra.member.h5.basic.web.response.level;

import com.brivitra.commons.exception.BaseException;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 
 * @Description  会员等级权益列表响应类
 *
 */
@Data
@ApiModel("会员等级权益列表响应类")
public class MbrLevelEquitiesListResponse {

    @ApiModelProperty(value = "id", example = "13")
    private Long id;

    @ApiModelProperty(value = "会员等级名称", example = "女王至尊")
    private String name;

    @ApiModelProperty(value = "排序", example = "2")
    private Integer sort;

    @ApiModelProperty(value = "图片地址", example = "http://images.example/22/33.jpg")
    private String imageUrl;
    
    @ApiModelProperty(value = "会员等级权益说明", example = "权益说明")
    private String equitiesRemark;
    
    /**
     * Must be non-null wherever getLevelSort is applied, since that method reads its recharge
     * amount.
     */
    private Rule rule;
    
    private Equities equities;
    
    private Package levelPackage;

    /**
     * Takes the response as a parameter rather than using this, so it fits a key-extractor shape.
     * A missing rule throws BaseException with an empty code. A rule whose amount is unset yields
     * null, which the caller has to handle.
     */
    public static BigDecimal getLevelSort(MbrLevelEquitiesListResponse mbrLevelEquitiesListResponse) {
        if (null == mbrLevelEquitiesListResponse.getRule()) {
            throw new BaseException("", "含有会员等级升级规则为空项");
        }
        return mbrLevelEquitiesListResponse.getRule().getOneRechargeAmount();
    }
    
    @ApiModel("会员等级升级规则")
    @Data
    public static class Rule {   
        
        @ApiModelProperty(value = "一次性充值满足此金额则升级到此会员等级", example = "200.00")
        private BigDecimal oneRechargeAmount;

        @ApiModelProperty(value = "描述", example = "描述~~~~~~")
        private String description;
        
    }
    
    @ApiModel("会员等级权益")
    @Data
    public static class Equities {
        
        @ApiModelProperty(value = "享受的消费折扣,为1表示不打折,0.80-表示8折",example = "0.80")
        private BigDecimal discount;
        
    }
    
    @ApiModel("会员等级礼包")
    @Data
    public static class Package {
        
        @ApiModelProperty(value = "赠送金额",example = "10.00")
        private BigDecimal giftAmount;
        
        @ApiModelProperty(value = "赠送积分",example= "20")
        private Integer giftScore;
        
        @ApiModelProperty(value= "赠送优惠券")
        private List<Coupon> giftCouponList;
        
        @ApiModelProperty(value = "赠送商品")
        private List<Sku> giftSkuList;
        
        @ApiModel("商品信息")
        @Data
        public static class Sku {
            
            @ApiModelProperty(value = "商品Id",example = "2")
            private Long proId;
            
            @ApiModelProperty(value = "商品skuId",example = "23")
            private Long proSkuId;
            
            @ApiModelProperty(value = "商品sku名称",example = "海飞丝洗发水560ML")
            private String proSkuName;
            
            @ApiModelProperty(value = "商品图片url")
            private String imageUrl;
            
        }
        
        @ApiModel("优惠券信息")
        @Data
        public static class Coupon {
            
            @ApiModelProperty(value = "优惠券Id",example = "2")
            private Long id;
            
            @ApiModelProperty(value = "优惠券名称",example = "五一折扣券")
            private String name;
            
        }
    }
}
