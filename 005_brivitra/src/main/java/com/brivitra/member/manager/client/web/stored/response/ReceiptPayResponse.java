/*
 * Builds the receipt response returned after a payment is collected. The static from method merges
 * the current cashier's user data with a PayResultDTO and a PayEntryEnum. The nested Goods class
 * turns each order product detail into a receipt line by parsing the JSON held in that detail's
 * proImage field. No state is shared between calls, since each call builds a fresh object through
 * the Lombok builder.
 */
package com.brivitra.member.manager.client.web.stored.response;

import com.alibaba.fastjson.JSON;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.utils.StrUtils;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderProDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.PayResultDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderProSkuDTO;
import com.brivitra.member.manager.common.ThreadLocalUser;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * Instances are normally built by from(); the no-args constructor and setters also let serializers
 * create and fill the object.
 */
@ApiModel("(会员卡,微信or支付宝,现金)收款响应类")
@Getter
@Setter
@ToString
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ReceiptPayResponse {

    @ApiModelProperty(value = "收银员",example = "李四",required = true)
    private String operator;

    @ApiModelProperty(value = "门店名称",example = "聚光中心",required = true)
    private String storeName;

    @ApiModelProperty(value = "商户名称",example = "XXX连锁",required = true)
    private String merchantName;

    @ApiModelProperty(value = "订单编号",example = "23523564353464323423",required = true)
    private String orderNumber;

    @ApiModelProperty(value = "order_pay订单编号",example = "201910151115037724948000")
    private String orderPayNumber;

    /**
     * The value comes from the PayEntryEnum argument's value field, not from the payment result.
     */
    @ApiModelProperty(value = "支付方式,0-微信 1-支付宝 6-会员卡 7-现金",example = "0",allowableValues = "range[0, 7]",required = true)
    private Integer payEntry;

    @ApiModelProperty(value = "支付状态,0-未支付 1-支付成功 2-已撤销 3-已退款 5-部分退款 6-已关闭",example = "0",allowableValues = "range[0, 6]",required = true)
    private Integer payStatus;

    @ApiModelProperty(value = "支付时间,时间戳",example = "1536128431000",required = true)
    private Date payTime;

    @ApiModelProperty("购买的商品列表")
    private List<Goods> goodsList;

    @ApiModelProperty(value = "订单金额",example = "100.33",required = true)
    private BigDecimal orderAmount;

    @ApiModelProperty(value = "优惠金额(优惠券金额+消费折扣+会员等级折扣)",example = "100.33")
    private BigDecimal discountAmount;

    @ApiModelProperty(value = "付款金额",example = "100.33",required = true)
    private BigDecimal realPayAmount;

    /**
     * from() fills this with the result of StrUtils.encodeMobilePhone applied to the payment
     * result's mobile, not the raw number.
     */
    @ApiModelProperty(value = "会员手机号码",example = "135****5656")
    private String mbrMobile;

    @ApiModelProperty(value = "会员卡余额",example = "33.66")
    private BigDecimal mbrCardBalance;

    @ApiModelProperty(value = "会员积分余额",example = "232")
    private Long scoreBalance;

    @ApiModelProperty(value = "本次获得积分",example = "20")
    private Long currentScore;


    /**
     * user, payResult and payEntry are all dereferenced directly, so none may be null; only the
     * goods list and individual result fields are allowed to be missing.
     */
    public static  ReceiptPayResponse from(ThreadLocalUser user, PayResultDTO payResult, PayEntryEnum payEntry) {

        List<MbrOrderProDetailDTO> goods = payResult.getGoods();
        // Starts as the immutable empty list, so a receipt without goods carries an empty list
        // rather than null, and adding to it throws UnsupportedOperationException.
        List<ReceiptPayResponse.Goods> goodsList = Collections.emptyList();

        if(!CollectionUtils.isEmpty(goods)) {
            // Each product detail becomes one Goods entry, keeping the order of
            // payResult.getGoods().
            goodsList = goods.stream().map(Goods::from)
                    .collect(Collectors.toList());
        }

        return ReceiptPayResponse.builder()
                .operator(user.getRealname())
                .storeName(StringUtils.defaultIfBlank(user.getStoreName(), "商户主账号"))
                .merchantName(user.getMerchantName())
                .orderNumber(payResult.getOrderNumber())
                .orderPayNumber(payResult.getOrderPayNumber())
                .payEntry(payEntry.value)
                .payStatus(payResult.getPayStatus())
                .payTime(payResult.getPayTime())
                .goodsList(goodsList)
                .orderAmount(payResult.getTotalAmount())
                .discountAmount(payResult.getDiscountAmount())
                .realPayAmount(payResult.getRealPayAmount())
                .mbrMobile( StrUtils.encodeMobilePhone(payResult.getMobile()))
                .currentScore(payResult.getScore())
                .mbrCardBalance(payResult.getPostTradeBalance())
                .scoreBalance(payResult.getPostTradeScore())
                .build();
    }





    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @ApiModel("收款小票商品SKU响应类")
    public static class Goods {
        @ApiModelProperty(value = "商品名称",example = "徐福记沙琪玛",required = true)
        private String name;

        @ApiModelProperty(value = "商品原价",example = "6.00",required = true)
        private BigDecimal price;

        @ApiModelProperty(value = "商品优惠后价格",example = "5.6",required = true)
        private BigDecimal postDiscountPrice;

        /**
         * Kept as BigDecimal so fractional quantities such as "2.00" survive unchanged.
         */
        @ApiModelProperty(value = "购买数量",example = "2.00",required = true)
        private BigDecimal quentity;

        /**
         * proImage must hold a JSON object whose fields map onto MbrOrderProSkuDTO. The SKU name,
         * original price, discounted price and quantity are copied from the parsed object, in the
         * order the all-args constructor expects.
         */
        public static Goods from(MbrOrderProDetailDTO dto) {
            String proImage = dto.getProImage();
            MbrOrderProSkuDTO mbrOrderProSkuDTO = JSON.parseObject(proImage, MbrOrderProSkuDTO.class);
            return new Goods(mbrOrderProSkuDTO.getSkuName(),
                    mbrOrderProSkuDTO.getPrice(),
                    mbrOrderProSkuDTO.getPostDiscountPrice(),
                    mbrOrderProSkuDTO.getQuentity());
        }
    }
}
