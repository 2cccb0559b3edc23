/*
 * Holds the inputs of a stored-value recharge: the merchant, store and member making it, how it is
 * paid (entry, type, terminal, WeChat identifiers), and either a recharge rule id or a custom
 * amount. Lombok generates accessors, both constructors, a builder and toString, and toPayCommand
 * turns the request into a PayCommand.
 */
package com.brivitra.member.business.stored.mvc.service.command;

import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTerminalEnum;
import com.brivitra.member.business.common.enums.PayTypeEnum;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;

/**
 * 储值充值
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
public class RechargeCommand {
    /**
     * These four merchant and store ids are copied unchanged into the PayCommand.
     */
    private Long merchantId;
    private Long merchantUserId;
    private Long storeId;
    private Long storeUserId;
    /* 付款二维码*/
    private String payCode;
    /* 平台会员id*/
    private Long mbrId;
    /* 充值来源*/
    private PayEntryEnum payEntry;
    /* 支付方式*/
    private PayTypeEnum payType;
    /* 支付终端*/
    private PayTerminalEnum payTerminal;
    /* 充值规则ID*/
    private Long rechargeRuleId;
    /* 自定义金额充值 （充值规则ID为空的情况下 有效）*/
    private BigDecimal customRechargeAmount;

    //微信支付参数
    private String openId;
    private String subAppId;
    private String subOpenId;
    /* 商户系统会员索引号*/
    private Long searchIndex;


    /**
     * Both amount and realPayAmount take customRechargeAmount, so they are always equal and are
     * null when only a rule id is set. rechargeRuleId, payCode and searchIndex are not passed on.
     */
    public PayCommand toPayCommand(){
        return PayCommand.builder()
                .amount(customRechargeAmount)
                .realPayAmount(customRechargeAmount)
                .mbrId(mbrId)
                .merchantId(merchantId)
                .merchantUserId(merchantUserId)
                .storeId(storeId)
                .storeUserId(storeUserId)
                .payEntry(payEntry)
                .payType(payType)
                .payTerminal(payTerminal)

                .openId(openId)
                .subAppId(subAppId)
                .subOpenId(subOpenId)
                .build();
    }
}
