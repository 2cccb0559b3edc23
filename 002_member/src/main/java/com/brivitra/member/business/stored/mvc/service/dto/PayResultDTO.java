/*
 * Reports the outcome of a payment attempt. The status code says whether payment finished, needs a
 * pay component popped up for a second payment, or needs a redirect. The other fields carry what
 * each case uses: payEntry and wxResult for the component, redirectUrl for the redirect, and the
 * order, amounts, score change and the member's score and balance after the trade. The three is*
 * methods compare status with the constants, so callers need not test raw codes.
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
import java.util.List;
import java.util.Objects;

/**
 * 支付结果
 */
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
@Getter
@Setter
public class PayResultDTO {

    /**
     * 支付成功
     */
    public static final Integer SUCCESS = 0;
    /**
     * 需要弹出支付组件 进行二次支付
     */
    public static final Integer PROCESSING = 1;
    /**
     * 需要重定向推出二次支付
     */
    public static final Integer NEED_REDIRECT = 2;

    /**
     * 支付结果状态
     */
    private Integer status;

    /**
     * 支付入口 支付组件使用
     */
    private Integer payEntry;

    /**
     * 商品明细
     */
    private List<MbrOrderProDetailDTO> goods;

    /**
     * 需要重定向的地址
     */
    private String redirectUrl;

    /**
     * 二次支付微信支付需要的结果
     */
    private WxMicroPayResult wxResult;

    /**
     *订单id
     */
    private Long orderId;

    /**
     *订单号
     */
    private String orderNumber;

    /**
     *订单支付流水号
     */
    private String orderPayNumber;

    /**
     * 优惠券名称
     */
    private String couponName;

    /**
     * 支付终端类型
     */
    private Integer payTerminal;

    /**
     * 支付状态
     */
    private Integer payStatus;

    /**
     * 支付时间
     */
    private Date payTime;

    /**
     * 原价
     */
    private BigDecimal totalAmount;

    /**
     * 支付价
     */
    private BigDecimal realPayAmount;

    /**
     * 优惠价
     */
    private BigDecimal discountAmount;

    /**
     * 会员id
     */
    private Long memberId;

    /**
     * 会员手机号
     */
    private String mobile;

    /**
     * 会员积分变动
     */
    private Long score;

    /**
     * 交易后的会员积分
     */
    private Long postTradeScore;

    /**
     * 交易后的会员余额
     */
    private BigDecimal postTradeBalance;

    /**
     * Objects.equals compares Integer values, not references, and copes with a null status. An
     * unset status makes all three checks false, so it matches none of the outcomes.
     */
    public boolean isPaySuccess(){
        return Objects.equals(SUCCESS,status);
    }

    /**
     * True only when status is 2, the case where redirectUrl holds the address to go to.
     */
    public boolean isNeedRedirect(){
        return Objects.equals(status,NEED_REDIRECT);
    }

    /**
     * Status 1 is named PROCESSING, but here it means show the pay component, which uses payEntry
     * and wxResult.
     */
    public boolean isNeedPopUpPayComponent(){
        return Objects.equals(status,PROCESSING);
    }
}
