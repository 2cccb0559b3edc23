/*
 * Holds the state of one consume payment from preparation to result: the incoming command, whether
 * the payer is a member, the member and their account, the coupon and the member's held coupon,
 * the order, the computed amounts and the order's SKU lines. createNewOrder turns this state into
 * a new unpaid consume order, using hasCountCard and hasCombo to set the product-type flags. The
 * constructor does not take payResult, so it stays null until setPayResult is called after
 * payment. getType returns PAY so handlers can tell this context apart from a recharge context.
 */
package com.brivitra.member.business.stored.mvc.service;

import com.alibaba.fastjson.JSON;
import com.brivitra.member.business.basic.dao.model.InMbrAccount;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.common.enums.PayTerminalEnum;
import com.brivitra.member.business.common.enums.ProTypeEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.business.stored.ddd.domain.MbrRandomUtils;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.business.stored.mvc.service.command.PayCommand;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.PayResultDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderProSkuDTO;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;
import org.springframework.util.CollectionUtils;

@ToString
@Getter
public class PayContext implements Context {

    private PayCommand payCommand;
    /**
     * Decides whether createNewOrder reads member; when false, member is not read and may be null.
     */
    private boolean memberIs = false;

    private InMember member;
    private InMbrAccount mbrAccount;

    private MbrCoupon coupon;
    private MbrHasCoupon mbrHasCoupon;

    private MbrOrderDTO order;
    private Amount amount;

    private List<MbrOrderProSkuDTO> skus;
    private PayResultDTO payResult;

    @Override
    public Type getType() {
        return Type.PAY;
    }

    /**
     * Lombok generates the builder from this constructor, so the builder can set every field
     * except payResult.
     */
    @Builder
    public PayContext(PayCommand payCommand, boolean memberIs, InMember member, InMbrAccount mbrAccount, MbrCoupon coupon, MbrHasCoupon mbrHasCoupon, MbrOrderDTO order, Amount amount, List<MbrOrderProSkuDTO> skus) {
        this.payCommand = payCommand;
        this.memberIs = memberIs;
        this.member = member;
        this.mbrAccount = mbrAccount;
        this.coupon = coupon;
        this.mbrHasCoupon = mbrHasCoupon;
        this.order = order;
        this.amount = amount;
        this.skus = skus;
    }

    /**
     * Returns 1 as soon as any SKU's product type equals the count-card value, otherwise 0; a null
     * or empty list also gives 0. For example, SKU types [COMBO, COUNT_CARD] give 1.
     */
    public Byte hasCountCard() {
        if(CollectionUtils.isEmpty(skus)) return (byte) 0;
        for (MbrOrderProSkuDTO skuDTO : skus) {
            Integer proType = skuDTO.getPro().getType();
            if (ProTypeEnum.COUNT_CARD.value == proType) {
                return (byte) 1;
            }
        }
        return (byte) 0;
    }

    /**
     * Same scan as hasCountCard but for the combo type, so one order can have both flags set to 1.
     */
    public Byte hasCombo() {
        if(CollectionUtils.isEmpty(skus)) return (byte) 0;
        for (MbrOrderProSkuDTO skuDTO : skus) {
            Integer proType = skuDTO.getPro().getType();
            if (ProTypeEnum.COMBO.value == proType) {
                return (byte) 1;
            }
        }
        return (byte) 0;
    }

    /**
     * payCommand and amount must be set, and so must the command's pay entry and pay type, which
     * are read without a null check; only the terminal may be null. Each call asks the generator
     * for a new order number. memberId is filled only when memberIs is true, and the coupon id
     * comes from the held coupon's id wrapper. The discount breakdown is stored as a fastjson
     * string, and the recharge rule stays null because this is a consume order.
     */
    public MbrOrderDTO createNewOrder() {
        PayCommand command = payCommand;
        PayTerminalEnum payTerminal = command.getPayTerminal();

        MbrOrderDTO mbrOrderDTO = MbrOrderDTO.builder()
                .orderNumber(MbrRandomUtils.generateMbrOrderNumber())
                .type(MbrOrderType.CONSUME.value)
                .payEntry(command.getPayEntry().value)
                .payType(command.getPayType().value)
                .payTerminal(payTerminal == null ? null : payTerminal.value)
                .status(MbrOrderStatus.NOT_PAID.value)
                .orderAmount(amount.getOrderAmount())
                .paidAmount(amount.getRealNeedPayAmount())
                .discountAmount(amount.getDiscountAmount())
                .discountAmountDetail(JSON.toJSONString(amount.getDiscountAmountDetail()))
                .merchantId(command.getMerchantId())
                .merchantUserId(command.getMerchantUserId())
                .storeId(command.getStoreId())
                .storeUserId(command.getStoreUserId())
                .memberId(memberIs ? member.getId() : null)
                .mbrHasCouponId(mbrHasCoupon == null ? null : mbrHasCoupon.getId().getId())
                .hasCountCard(hasCountCard())
                .hasCombo(hasCombo())
                .mbrRechargeRuleId(null)
                .remark(command.getRemark())
                .build();
        return mbrOrderDTO;
    }

    /**
     * payResult is the only field that can change after construction; the caller attaches the
     * payment outcome here.
     */
    public void setPayResult(PayResultDTO payResult) {
        this.payResult = payResult;
    }
}
