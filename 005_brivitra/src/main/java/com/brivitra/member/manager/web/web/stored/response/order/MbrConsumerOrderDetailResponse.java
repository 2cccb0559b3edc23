/*
 * Carries the detail view of one member's consumption order, with Swagger annotations for the API
 * docs. The outer class is filled through the Lombok builder or setters. Its two nested types each
 * turn a service-layer DTO into a response entry. Refund.from copies matching bean properties and
 * reduces the operator to a real name. Sku.from parses a JSON product snapshot stored in the DTO's
 * image field and combines it with the DTO's own prices.
 */
package com.brivitra.member.manager.web.web.stored.response.order;

import com.alibaba.fastjson.JSON;
import com.brivitra.member.business.basic.ddd.dal.dto.OperatorDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrConsumerOrderDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderProDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderProSkuDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;

/**
 * 会员消费记录详情
 *
 */
@ApiModel
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MbrConsumerOrderDetailResponse {

    @ApiModelProperty(value = "订单ID", example = "232", required = true)
    private Long id;

    @ApiModelProperty(value = "订单编号", example = "8834543543345", required = true)
    private String orderNumber;

    @ApiModelProperty(value = "支付方式, 现金=7, 会员储值卡=6 微信支付=0, 支付宝=1", example = "6", allowableValues = "0,1,6,7", required = true)
    private Integer payEntry;

    @ApiModelProperty(value = "order_pay支付订单编号", example = "20190808123045676868", required = true)
    private String orderPayNumber;

    @ApiModelProperty(value = "门店店员名称", example = "张三", required = false)
    private String storeUserName;

    @ApiModelProperty(value = "门店名称", example = "聚光A门店", required = false)
    private String storeName;

    /**
     * Only the numeric terminal code is held here; the readable label travels separately in
     * terminalName.
     */
    @ApiModelProperty(value = "支付终端", example = "商米双屏机", required = false)
    private Integer terminal;

    @ApiModelProperty(value = "支付终端名称", example = "商米双屏机", required = false)
    private String terminalName;

    @ApiModelProperty(value = "订单备注", example = "订单备注", required = false)
    private String remark;

    @ApiModelProperty(value = "订单金额", example = "50.00", required = true)
    private BigDecimal orderAmount;

    @ApiModelProperty(value = "顾客实付金额", example = "45.00", required = true)
    private BigDecimal realPayAmount;

    @ApiModelProperty(value = "优惠金额", example = "5.00", required = false)
    private BigDecimal discountAmount;

    @ApiModelProperty(value = "支付状态 0:未支付, 1:支付成功, 2:已撤销(已关闭), 3:已退款, 5:部分退款", example = "1", allowableValues = "0,1,2,3,5", required = true)
    private Integer status;

    @ApiModelProperty(value = "订单支付时间,时间戳", example = "1569859200000", required = false)
    private Date paidTime;

    @ApiModelProperty(value = "会员手机号码", example = "133****7878", required = false)
    private String memberMobile;

    @ApiModelProperty(value = "本次积分", example = "10", required = false)
    private Long currentScore;

    @ApiModelProperty(value = "使用的优惠券名称", example = "乐享优惠券", required = false)
    private String couponName;

    @ApiModelProperty(value = "会员状态标识，1：正常，0：禁用", example = "133****7878", required = false)
    private Byte enable;

    @ApiModelProperty(value = "订单剩余可退金额", example = "3.50", required = false)
    private BigDecimal refundable;

    /**
     * Each element is one refund record in the Refund shape below, which Refund.from produces from
     * the service-layer refund type.
     */
    @ApiModelProperty(value = "退款详情", required = false)
    private List<Refund> refundDetails;

    @ApiModelProperty(value = "商品信息", required = false)
    private List<Sku> skus;

    @ApiModel
    @Data
    public static final class Refund {
        @ApiModelProperty(value = "退款Id", example = "23", required = false)
        private Long id;

        @ApiModelProperty(value = "退款单号", example = "89342524543534534543", required = false)
        private String mbrRefundNumber;

        @ApiModelProperty(value = "退款金额", example = "5.00", required = false)
        private BigDecimal refundAmount;

        @ApiModelProperty(value = "退款时间,时间戳", example = "145454545456", required = false)
        private Date refundTime;

        @ApiModelProperty(value = "退款状态,1-成功 0-失败", example = "1", required = false)
        private Integer status;

        @ApiModelProperty(value = "退款终端", example = "1", required = false)
        private Integer terminal;

        @ApiModelProperty(value = "退款操作人", example = "李四", required = false)
        private String operator;

        /**
         * Spring's BeanUtils.copyProperties rejects a null source, so ref must not be null. It
         * copies only properties whose names match and whose types can be assigned.
         */
        public static Refund from(MbrConsumerOrderDetailDTO.Refund ref){
            Refund refund = new Refund();

            BeanUtils.copyProperties(ref, refund);

            // The operator is set after the bulk copy, so this value wins over anything the copy
            // wrote. A missing OperatorDTO leaves operator null rather than failing.
            OperatorDTO operator = ref.getOperatorDTO();
            refund.setOperator(operator == null ? null : operator.getRealname());

            return refund;
        }
    }

    /**
     * Unlike the outer class there is no builder here. Entries are made with setters or the
     * all-args constructor, in field order imgUrl, name, numbers, originalPrice, buyPrice.
     */
    @ApiModel
    @Getter
    @Setter
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Sku {

        @ApiModelProperty(value = "商品图片地址", example = "http://www.qq.com/4/5/ss.png", required = false)
        private String imgUrl;

        @ApiModelProperty(value = "商品名称", example = "MacBook Pro", required = false)
        private String name;

        /**
         * Quantity is a BigDecimal, so non-integer amounts such as 1.5 can be carried.
         */
        @ApiModelProperty(value = "商品数量", example = "2", required = false)
        private BigDecimal numbers;

        @ApiModelProperty(value = "商品原价", example = "10.00", required = false)
        private BigDecimal originalPrice;

        @ApiModelProperty(value = "商品价格,购买时的价格", example = "5", required = false)
        private BigDecimal buyPrice;

        /**
         * The result is null when the snapshot string is blank or cannot be turned into a SKU, so
         * a caller mapping a list must expect null entries. Image, name and quantity come from the
         * parsed snapshot, while both prices come from the DTO. For example, originalPrice 10.00
         * and postDiscountPrice 5 give originalPrice 10.00 and buyPrice 5.
         */
        public static final Sku from(MbrOrderProDetailDTO dto) {
            String proImage = dto.getProImage();
            // isNotBlank treats null, empty and whitespace-only strings alike, so all three skip
            // parsing.
            if(StringUtils.isNotBlank(proImage)){
                try{
                    Sku sku = new Sku();
                    // A snapshot without a pro object leads to a NullPointerException on the next
                    // line, and that falls into the catch below.
                    com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderProSkuDTO mbrOrderProSkuDTO = JSON.parseObject(proImage, MbrOrderProSkuDTO.class);
                    sku.setImgUrl(mbrOrderProSkuDTO.getPro().getImageUrl());
                    sku.setName(mbrOrderProSkuDTO.getSkuName());
                    sku.setNumbers(mbrOrderProSkuDTO.getQuentity());
                    sku.setOriginalPrice(dto.getOriginalPrice());
                    sku.setBuyPrice(dto.getPostDiscountPrice());
                    return sku;
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            }

            return null;
        }
    }
}
