/*
 * Carries the outcome of a recharge: an integer status code plus details filled on success, such
 * as amounts, post-trade balance and score, member, store, operator and an optional WeChat
 * micro-pay result. Callers build it through the builder or setters, then read it through the
 * per-field getters and three predicates that compare status against the constants below.
 */
package com.brivitra.member.business.stored.mvc.service.dto;

import com.brivitra.member.business.stored.mvc.service.model.WxMicroPayResult;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Builder
public class RechargeResultDTO {

    public static final Integer SUCCESS = 0;

    public static final Integer PROCESSING = 1;

    public static final Integer NEED_REDIRECT = 2;

    /**
     * Holds SUCCESS, PROCESSING or NEED_REDIRECT; if it is null or any other value, all three
     * predicates below return false.
     */
    @Getter
    private Integer status;
    /** 充值成功时:跳转地址 */
    @Getter
    private String redirectUrl;
    /** 充值成功时:支付方式 */
    @Getter
    private Integer payType;
    /** 充值成功时:支付入口 */
    @Getter
    private Integer payEntry;
    /** 充值成功时:充值订单ID */
    @Getter
    private Long mbrOrderId;
    /** 充值成功时:充值单号 */
    @Getter
    private String orderNumber;
    /** 微信支付成功信息 */
    @Getter
    private WxMicroPayResult wxResult;
    /** 充值成功时:操作人 */
    @Getter
    private String operator;
    /** 充值成功时:充值门店 */
    @Getter
    private String storeName;
    /** 充值成功时:充值时间 */
    @Getter
    private Date rechargeTime;
    /** 充值成功时:成功金额 */
    @Getter
    private BigDecimal rechargeAmount;
    /** 充值成功时:赠送金额 */
    @Getter
    private BigDecimal giftAmount;
    /** 充值成功时:赠送积分 */
    @Getter
    private Long giftScore;
    /** 充值成功时:会员ID */
    @Getter
    private Long memberId;
    /** 充值成功时:会员手机号 */
    @Getter
    private String mobile;
    /** 充值成功时:会员充值后积分 */
    @Getter
    private Long postTradeScore;
    /** 充值成功时:会员充值后余额 */
    @Getter
    private BigDecimal postTradeBalance;

    public boolean isRechargeSuccess() {
        // Objects.equals compares the boxed values, so a status of 0 matches SUCCESS even when it
        // is a different Integer instance, and a null status gives false instead of throwing.
        return Objects.equals(this.status, SUCCESS);
    }

    public boolean isNeedRedirect() {
        return Objects.equals(this.status, NEED_REDIRECT);
    }

    public boolean isNeedPopUpPayComponent() {
        // A PROCESSING status is reported here as the need to show the payment component.
        return Objects.equals(this.status, PROCESSING);
    }
}
