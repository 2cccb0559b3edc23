/*
 * Carries one payment or refund notification for a member order: order identity, amounts, payment
 * entry, type, terminal and channel, refund figures, and the merchant and member involved. The
 * constructor is private, so an instance comes only from the nested Build. Its chained setters
 * collect values, and build copies them into a new object. Lombok adds getters and toString but no
 * setters, so values are fixed once built; the type field tells PAY from REFUND.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.domain.shared.model.PayType;
import lombok.Getter;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.Date;

@ToString
@Getter
public class TradeCallBackMbr {

    private Long orderId;

    private String orderNumber;

    private BigDecimal amount;

    private BigDecimal discountAmount;

    private BigDecimal realPayAmount;

    private PayEntry payEntry;

    private PayType payType;

    private PayTerminal payTerminal;

    /**
     * Kept as a bare Integer code and copied through unchanged.
     */
    private Integer payChannel;

    private Date payTime;

    private Type type;

    private BigDecimal refundAmount;

    /**
     * A separate field from refundAmount; each one is set and copied on its own.
     */
    private BigDecimal refundedAmount;

    private String refundNumber;

    private Long merchantId;

    private Long merchantUserId;

    private Long memberId;

    private String mybankUserId;

    /**
     * Private, so Build is the only way to create an instance, and each field's value comes from
     * the builder.
     */
    private TradeCallBackMbr() {
    }

    /**
     * Marks whether the notification is for a payment or a refund; build stores it unchecked, and
     * it stays null if never set.
     */
    public enum Type {
        PAY,
        REFUND
    }

    /**
     * A mutable collector whose setters return the builder itself, so calls can be chained in any
     * order before build.
     */
    public static class Build {
        private Long orderId;
        private String orderNumber;
        private BigDecimal amount;
        private BigDecimal discountAmount;
        private BigDecimal realPayAmount;
        private PayEntry payEntry;
        private PayType payType;
        private PayTerminal payTerminal;
        private Integer payChannel;
        private Date payTime;
        private TradeCallBackMbr.Type type;
        private BigDecimal refundAmount;
        private BigDecimal refundedAmount;
        private String refundNumber;
        private Long merchantId;
        private Long merchantUserId;
        private Long memberId;
        private String mybankUserId;

        /**
         * Copies every collected field, with no validation, so any field never set stays null.
         * Calling it twice gives two separate instances with equal values, and later setter calls
         * do not change instances already built.
         */
        public TradeCallBackMbr build() {
            TradeCallBackMbr m = new TradeCallBackMbr();
            m.orderId = this.orderId;
            m.orderNumber = this.orderNumber;
            m.amount = this.amount;
            m.discountAmount = this.discountAmount;
            m.realPayAmount = this.realPayAmount;
            m.payEntry = this.payEntry;
            m.payType = this.payType;
            m.payTerminal = this.payTerminal;
            m.payChannel = this.payChannel;
            m.payTime = this.payTime;
            m.type = this.type;
            m.refundAmount = this.refundAmount;
            m.refundedAmount = this.refundedAmount;
            m.refundNumber = this.refundNumber;
            m.merchantId = this.merchantId;
            m.merchantUserId = this.merchantUserId;
            m.memberId = this.memberId;
            m.mybankUserId = this.mybankUserId;
            return m;
        }


        /**
         * Each setter overwrites the previous value and returns this. For example, new
         * Build().setOrderId(1L).setType(Type.PAY).build() gives orderId 1 and type PAY, and
         * leaves every other field null.
         */
        public Build setOrderId(Long orderId) {
            this.orderId = orderId;
            return this;
        }

        public Build setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
            return this;
        }

        public Build setAmount(BigDecimal amount) {
            this.amount = amount;
            return this;
        }

        public Build setDiscountAmount(BigDecimal discountAmount) {
            this.discountAmount = discountAmount;
            return this;
        }

        public Build setRealPayAmount(BigDecimal realPayAmount) {
            this.realPayAmount = realPayAmount;
            return this;
        }

        public Build setPayEntry(PayEntry payEntry) {
            this.payEntry = payEntry;
            return this;
        }

        public Build setPayType(PayType payType) {
            this.payType = payType;
            return this;
        }

        public Build setPayTerminal(PayTerminal payTerminal) {
            this.payTerminal = payTerminal;
            return this;
        }

        public Build setPayChannel(Integer payChannel) {
            this.payChannel = payChannel;
            return this;
        }

        public Build setPayTime(Date payTime) {
            this.payTime = payTime;
            return this;
        }

        public Build setType(Type type) {
            this.type = type;
            return this;
        }

        public Build setRefundAmount(BigDecimal refundAmount) {
            this.refundAmount = refundAmount;
            return this;
        }

        /**
         * Stores the refund number as given; an empty or null value is not rejected.
         */
        public Build setRefundNumber(String refundNumber) {
            this.refundNumber = refundNumber;
            return this;
        }

        public Build setMerchantId(Long merchantId) {
            this.merchantId = merchantId;
            return this;
        }

        public Build setMerchantUserId(Long merchantUserId) {
            this.merchantUserId = merchantUserId;
            return this;
        }

        /**
         * Sets only refundedAmount; refundAmount has its own setter and is left unchanged.
         */
        public Build setRefundedAmount(BigDecimal refundedAmount) {
            this.refundedAmount = refundedAmount;
            return this;
        }

        /**
         * Takes a raw Long, not a MemberId, so no wrapping happens on the way to build.
         */
        public Build setMemberId(Long memberId) {
            this.memberId = memberId;
            return this;
        }

        /**
         * Like the other setters, it stores the value unchanged and returns the builder.
         */
        public Build setMybankUserId(String mybankUserId) {
            this.mybankUserId = mybankUserId;
            return this;
        }
    }

}
