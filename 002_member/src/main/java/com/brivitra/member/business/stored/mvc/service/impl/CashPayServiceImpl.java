/*
 * Handles cash payments and cash recharges for member orders. doPay records consumption: when the
 * context has no order, it inserts a new order already marked paid and saves its SKU lines. It
 * then combines the order with the prePayResult figures into a PayResultDTO stored on the context.
 * doRefund hands off to the shared refundMerge. doRecharge always inserts a recharge order first,
 * then, for the cash pay type only, marks it paid, looks up the operator and stores a
 * RechargeResultDTO; any other pay type ends in an exception.
 */
package com.brivitra.member.business.stored.mvc.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.ddd.dal.dto.OperatorDTO;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTypeEnum;
import com.brivitra.member.business.stored.dao.model.InMbrOrder;
import com.brivitra.member.business.stored.dao.model.InMbrRechargeRule;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.business.stored.mvc.service.AbstractPayService;
import com.brivitra.member.business.stored.mvc.service.Amount;
import com.brivitra.member.business.stored.mvc.service.PayContext;
import com.brivitra.member.business.stored.mvc.service.PreResult;
import com.brivitra.member.business.stored.mvc.service.RechargeContext;
import com.brivitra.member.business.stored.mvc.service.RefundContext;
import com.brivitra.member.business.stored.mvc.service.command.PayCommand;
import com.brivitra.member.business.stored.mvc.service.command.RechargeCommand;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderProDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.PayResultDTO;
import com.brivitra.member.business.stored.mvc.service.dto.RechargeResultDTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CashPayServiceImpl extends AbstractPayService {

    private static final Logger log = LoggerFactory.getLogger(CashPayServiceImpl.class);

    /**
     * Only the cash pay entry is listed, wrapped read-only so callers cannot alter the returned
     * list.
     */
    @Override
    protected List<PayEntryEnum> supportPayEntry() {
        return Collections.unmodifiableList(Arrays.asList(PayEntryEnum.CASHPAY));
    }

    @Override
    protected List<PayTypeEnum> supportPayType() {
        return Collections.unmodifiableList(Arrays.asList(PayTypeEnum.CASH_PAY));
    }

    /**
     * Cash covers both recharge and consumption orders, while the member-card service lists
     * consumption only.
     */
    @Override
    protected List<MbrOrderType> supportOrderType() {
        return Collections.unmodifiableList(Arrays.asList(MbrOrderType.RECHARGE, MbrOrderType.CONSUME));
    }

    @Override
    protected void doPay(PayContext payContext) {
        PayCommand command = payContext.getPayCommand();
        MbrOrderDTO order = payContext.getOrder();
        InMember member = payContext.getMember();
        // This stays null when the context already carries an order, so goods in the result is
        // then null; SKU lines are saved only for newly created orders.
        List<MbrOrderProDetailDTO> mbrOrderProDetailDTOS = null;
        // 没有已有订单时新建一个已支付订单
        if (null == order) {
            // A new cash order is written straight as PAID with the current time, since doPay runs
            // no further payment step for it.
            order = payContext.createNewOrder();
            order.setStatus(MbrOrderStatus.PAID.value);
            order.setPaidTime(new Date());
            InMbrOrder in = order.convert();
            mbrOrder2DalMapper.insertSelective(in);
            // insertSelective fills the generated key into the model, and copying it back lets the
            // SKU lines and the result refer to the new row.
            order.setId(in.getId());
            mbrOrderProDetailDTOS = mbrOrderService.saveMbrOrderProSkuList(payContext.getSkus(), order.getId());
        }
        // Balance and score after the trade are taken from prePayResult; nothing here changes the
        // member's balance.
        PreResult preResult = this.prePayResult(payContext);
        // payTime, the amounts and the order number come from the order as it stands. Member id
        // and mobile are null-guarded because cash pay may run without a member.
        PayResultDTO resultDTO = PayResultDTO.builder()
                .status(PayResultDTO.SUCCESS)
                .payEntry(command.getPayEntry().value)
                .goods(mbrOrderProDetailDTOS)
                .payStatus(MbrOrderStatus.PAID.value)
                .payTerminal(command.getPayTerminal().value)
                .payTime(order.getPaidTime())
                .orderId(order.getId())
                .orderNumber(order.getOrderNumber())
                .totalAmount(order.getOrderAmount())
                .realPayAmount(order.getPaidAmount())
                .discountAmount(order.getDiscountAmount())
                .memberId(null == member ? null : member.getId())
                .mobile(null == member ? null : member.getMobile())
                .postTradeBalance(preResult.getPostTradeBalance())
                .postTradeScore(preResult.getPostTradeScore())
                .score(preResult.getCurrentScore())
                .build();
        payContext.setPayResult(resultDTO);
    }

    @Override
    protected void doRefund(RefundContext refundContext) {
        // Refunds go through the shared refundMerge path with no cash-specific step.
        this.refundMerge(refundContext);
    }

    @Override
    protected void doRecharge(RechargeContext rechargeContext) {
        RechargeCommand command = rechargeContext.getCommand();
        log.info("充值订单参数:{}", JSON.toJSONString(command));
        InMember member = rechargeContext.getMember();
        Amount amount = rechargeContext.getAmount();
        InMbrRechargeRule mbrRechargeRule = rechargeContext.getMbrRechargeRule();
        // The order row is inserted before the pay type is checked, so a non-cash recharge reaches
        // the exception at the end with the order already inserted.
        MbrOrderDTO mbrOrderDTO = rechargeContext.createNewOrder();

        InMbrOrder inMbrOrder = mbrOrderDTO.convert();
        mbrOrder2DalMapper.insertSelective(inMbrOrder);
        mbrOrderDTO.setId(inMbrOrder.getId());
        PayTypeEnum payType = command.getPayType();
        // Only CASH_PAY is completed here. The update writes the order number as the pay number,
        // along with the cash entry and type, PAID status and the paid time, onto the row just
        // inserted.
        if (payType == PayTypeEnum.CASH_PAY) {
            Date payTime = new Date();
            MbrOrderDTO orderUpdate = MbrOrderDTO.builder()
                    .id(inMbrOrder.getId())
                    .orderPayNumber(mbrOrderDTO.getOrderNumber())
                    .payEntry(PayEntryEnum.CASHPAY.value)
                    .payType(PayTypeEnum.CASH_PAY.value)
                    .status(MbrOrderStatus.PAID.value)
                    .paidTime(payTime)
                    .build();
            mbrOrder2DalMapper.updateByPrimaryKeySelective(orderUpdate.convert());
            //支付完成后需要的参数
            OperatorDTO operatorDTO = merchantUserInfoDalMapper.selectOperator(command.getMerchantUserId());
            // The operator is needed to build the result; an unknown merchant user makes the
            // recharge throw after the order has already been updated to paid.
            if (null == operatorDTO) {
                throw new BaseException("", "充值操作人不存在");
            }
            //预支付计算结果，会员赠送积分，余额等等
            PreResult preResult = this.preRechargeResult(rechargeContext);
            // The operator shows the real name, falling back to the merchant name when that is
            // blank, and the store name falls back to a fixed main-account label. The recharge
            // amount is the order amount, and the gift amount and score come from the recharge
            // rule, which is dereferenced without a check.
            RechargeResultDTO result = RechargeResultDTO.builder()
                    .status(RechargeResultDTO.SUCCESS)
                    .operator(StringUtils.isNotBlank(operatorDTO.getRealname()) ? operatorDTO.getRealname() : operatorDTO.getMerchantName())
                    .storeName(StringUtils.isNotBlank(operatorDTO.getStoreName()) ? operatorDTO.getStoreName() : "商户主账号")
                    .mbrOrderId(inMbrOrder.getId())
                    .orderNumber(mbrOrderDTO.getOrderNumber())
                    .payType(command.getPayType().value)
                    .payEntry(command.getPayEntry().value)
                    .rechargeTime(payTime)
                    .rechargeAmount(amount.getOrderAmount())
                    .giftAmount(mbrRechargeRule.getGiftAmount())
                    .giftScore(mbrRechargeRule.getGiftScore())
                    .memberId(member.getId())
                    .mobile(member.getMobile())
                    .postTradeBalance(preResult.getPostTradeBalance())
                    .postTradeScore(preResult.getPostTradeScore()).build();
            rechargeContext.setRechargeResult(result);
        } else {
            throw new BaseException("", "不支持的充值方式");
        }
    }
}
