/*
 * Holds the inputs of one payment request: entry, type and terminal, member, merchant and store
 * identifiers, amounts, purchased goods and WeChat identifiers. Lombok supplies getters, a builder
 * and both constructors, so callers fill it through the builder or the all-args constructor.
 */
package com.brivitra.member.business.stored.mvc.service.command;

import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTerminalEnum;
import com.brivitra.member.business.common.enums.PayTypeEnum;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.List;

/**
 * Only getters are generated, so once built the fields cannot be reassigned through this class.
 */
@Getter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class PayCommand {

    private PayEntryEnum payEntry;
    private PayTypeEnum payType;
    private PayTerminalEnum payTerminal;

    /**
     * Member identifier; the mobile's last four digits below are a separate field.
     */
    private Long mbrId;
    /**
     * 会员手机号后四位
     */
    private String mbrMobileLast4;
    private String payCode;
    /**
     * 商家订单号
     */
    private String orderNumber;
    /**
     * 备注
     */
    private String remark;

    /**
     * Merchant and store identifiers, each with its own user id.
     */
    private Long merchantId;
    private Long merchantUserId;
    private Long storeId;
    private Long storeUserId;

    /**
     * 优惠赠送会员卡优惠劵编码
     */
    private String couponCode;
    /**
     * 消费金额
     */
    private BigDecimal amount;
    /**
     * 实付金额
     */
    private BigDecimal realPayAmount;
    /**
     * 改价后实付金额
     */
    private BigDecimal changeRealPayAmount;

    /**
     * 购买商品
     */
    private List<BuyGoods> buyGoodsList;


    /**
     * 支付Id
     */
    private String qrcodeId;

    /**
     * socketId
     */
    private String websocketId;

    /**
     * 微信公众号支付 会员的公众号openId
     */
    private String openId;

    /**
     * 微信公众号支付jspay 特约商户AppId
     */
    private String subAppId;

    /**
     * 微信公众号支付jspay 此商户用户在公众号下的标识openId
     */
    private String subOpenId;

    /**
     * 订单搜索ID
     */
    private Long searchIndex;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class BuyGoods {
        private Long proSkuId;
        /**
         * BigDecimal lets the quantity be fractional.
         */
        private BigDecimal quentity;
    }
}
