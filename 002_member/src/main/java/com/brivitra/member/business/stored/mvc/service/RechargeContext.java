/*
 * Holds the state of one member recharge: the command, the member and their account, the amounts,
 * whether the recharge is custom, and the chosen recharge rule. It is put together by the
 * hand-written builder below, and createNewOrder turns it into a new unpaid recharge order. The
 * outcome is attached afterwards through setRechargeResult. getType returns RECHARGE so listeners
 * can tell it apart from a pay context.
 */
package com.brivitra.member.business.stored.mvc.service;

import com.brivitra.member.business.basic.dao.model.InMbrAccount;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTerminalEnum;
import com.brivitra.member.business.common.enums.PayTypeEnum;
import com.brivitra.member.business.stored.dao.model.InMbrRechargeRule;
import com.brivitra.member.business.stored.ddd.domain.MbrRandomUtils;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.business.stored.mvc.service.command.RechargeCommand;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.RechargeResultDTO;

import lombok.Getter;
import lombok.ToString;

/**
 * 充值上下文参数信息
 */
@ToString
@Getter
public class RechargeContext implements Context{

    /**
     * 充值命令信息
     */
    private RechargeCommand command;

    /**
     * 会员信息
     */
    private InMember member;

    /**
     * 会员账户
     */
    private InMbrAccount mbrAccount;

    /**
     * 金额
     */
    private Amount amount;

    /**
     * 自定义充值
     */
    private boolean customRecharge;

    /**
     * 充值规则
     */
    private InMbrRechargeRule mbrRechargeRule;
    
    /**
     * The builder does not set this field, so it stays null until setRechargeResult is called.
     */
    private RechargeResultDTO rechargeResult;


    @Override
    public Type getType() {
        return Type.RECHARGE;
    }

    /**
     * 生成新订单
     * @return：  MbrOrderDTO
     */
    public MbrOrderDTO createNewOrder() {
        // Entry, pay type and terminal are all null-checked here, but member and mbrRechargeRule
        // are read directly, so both must be set before this call. No coupon id is set, and the
        // discount detail and count-card/combo flags are not set at all, so they keep whatever
        // defaults MbrOrderDTO's builder gives them. The generator is called again on every call
        // to produce the order number.
        RechargeCommand command = this.command;

        PayEntryEnum payEntry = command.getPayEntry();
        PayTypeEnum payType = command.getPayType();
        PayTerminalEnum payTerminal = command.getPayTerminal();
        MbrOrderDTO mbrOrderDTO = MbrOrderDTO.builder()
                .orderNumber(MbrRandomUtils.generateMbrOrderNumber())
                .type(MbrOrderType.RECHARGE.value)
                .payEntry(payEntry == null ? null : payEntry.value)
                .payType(payType == null ? null : payType.value)
                .payTerminal(payTerminal == null ? null : payTerminal.value)
                .status(MbrOrderStatus.NOT_PAID.value)
                .orderAmount(amount.getOrderAmount())
                .paidAmount(amount.getRealNeedPayAmount())
                .discountAmount(amount.getDiscountAmount())
                .merchantId(command.getMerchantId())
                .merchantUserId(command.getMerchantUserId())
                .storeId(command.getStoreId())
                .storeUserId(command.getStoreUserId())
                .memberId(member.getId())
                .mbrHasCouponId(null)

                .mbrRechargeRuleId(mbrRechargeRule.getId())
                .build();
        return mbrOrderDTO;
    }

    public static RechargeContextBuilder builder(){
        return new RechargeContextBuilder();
    }
    /**
     * Collects every field except rechargeResult. Each setter returns the builder for chaining,
     * and any field left unset stays null, or false for customRecharge.
     */
    public static final class RechargeContextBuilder {
        private RechargeCommand command;
        private InMember member;
        private InMbrAccount mbrAccount;
        private Amount amount;
        private boolean customRecharge;
        private InMbrRechargeRule mbrRechargeRule;

        /**
         * Private, so instances can only be made through RechargeContext.builder().
         */
        private RechargeContextBuilder() {
        }


        public RechargeContextBuilder command(RechargeCommand command) {
            this.command = command;
            return this;
        }

        public RechargeContextBuilder member(InMember member) {
            this.member = member;
            return this;
        }

        public RechargeContextBuilder mbrAccount(InMbrAccount mbrAccount) {
            this.mbrAccount = mbrAccount;
            return this;
        }

        public RechargeContextBuilder amount(Amount amount) {
            this.amount = amount;
            return this;
        }

        public RechargeContextBuilder customRecharge(boolean customRecharge) {
            this.customRecharge = customRecharge;
            return this;
        }

        public RechargeContextBuilder mbrRechargeRule(InMbrRechargeRule mbrRechargeRule) {
            this.mbrRechargeRule = mbrRechargeRule;
            return this;
        }

        /**
         * Copies the collected values into a new context. Calling it twice gives two contexts that
         * share the same command, member, account, amount and rule objects.
         */
        public RechargeContext build() {
            RechargeContext rechargeContext = new RechargeContext();
            rechargeContext.command = this.command;
            rechargeContext.customRecharge = customRecharge;
            rechargeContext.mbrRechargeRule = mbrRechargeRule;
            rechargeContext.member = this.member;
            rechargeContext.amount = this.amount;
            rechargeContext.mbrAccount = mbrAccount;
            return rechargeContext;
        }
    }

    /**
     * The only setter, used to attach the recharge outcome once it is known.
     */
    public void setRechargeResult(RechargeResultDTO rechargeResult) {
        this.rechargeResult = rechargeResult;
    }

}
