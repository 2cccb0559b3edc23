/*
 * Describes a completed member payment: who paid, which merchant and store, the order references,
 * the amounts and how the payment was made. Instances come only from the nested builder, which
 * gathers values through chained setters and copies them into a new event in build. Lombok adds
 * getters and toString but no setters, so an event's fields stay as built. Two read paths exist
 * for the service kind: the raw getter, which may return null, and serviceType(), which falls back
 * to CONSUMER. getOperatorInfo regroups the merchant and store fields into an OperatorInfo for
 * downstream handling.
 */
package com.brivitra.member.business.stored.ddd.domain.event;

import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.member.business.basic.ddd.domain.model.OperatorInfo;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import lombok.Getter;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.Objects;

@Getter
@ToString
public class MbrPaySuccessEvent {
    private Long memberId;
    private Long merchantId;
    private String orderPayNumber;
    private Long mbrOrderId;
    /**
     * 支付金额
     */
    private BigDecimal amount;

    /**
     * 实付金额
     */
    private BigDecimal realPayAmount;
    private PayEntry payEntry;
    private PayType payType;
    private Integer payChannelId;
    private PayTerminal payTerminal;
    private Long mbrHasCouponId;

    private Long merchantUserId;
    private Long storeId;
    private Long storeUserId;
    private String storeAddress;
    private String merchantAddress;

    /**
     * Optional explicit service kind; when left null, serviceType() decides the kind instead.
     */
    private Type serviceType;

    /**
     * Private so that construction goes through MbrPaySuccessEventBuild, which can assign the
     * fields directly as a nested class.
     */
    private MbrPaySuccessEvent() {
    }

    /**
     * Prefer this over the generated getServiceType(), which returns the raw field and can be
     * null. An explicitly set type is returned as is; otherwise both branches below yield
     * CONSUMER, so an event built without a service type is always treated as consumption, never
     * RECHARGE.
     */
    public Type serviceType() {
        if (serviceType != null) {
            return serviceType;
        }
        // payEntry 暂时不管，均按消费处理
        if (Objects.equals(PayEntryEnum.MSCARDPAY, this.payEntry)) {
            return Type.CONSUMER;
        } else {
            return Type.CONSUMER;
        }
    }

    /**
     * Builds a fresh OperatorInfo on every call from six of this event's fields. The arguments are
     * positional and storeUserId comes before storeId; both are Long, so swapping them would still
     * compile but mix up the ids.
     */
    public OperatorInfo getOperatorInfo() {
        return new OperatorInfo(merchantId, merchantUserId, storeUserId, storeId, storeAddress, merchantAddress);
    }


    /**
     * Mutable collector for event values; nothing is required, and any field never set ends up
     * null in the built event.
     */
    public static class MbrPaySuccessEventBuild {
        private Long memberId;
        private Long merchantId;
        private String orderPayNumber;
        private Long mbrOrderId;
        private BigDecimal amount;
        private BigDecimal realPayAmount;
        private PayEntry payEntry;
        private PayType payType;
        private Integer payChannelId;
        private PayTerminal payTerminal;
        private Long mbrHasCouponId;
        private Long merchantUserId;
        private Long storeId;
        private Long storeUserId;
        private String storeAddress;
        private String merchantAddress;
        private Type serviceType;

        public MbrPaySuccessEventBuild() {
        }

        /**
         * Copies the builder's current values into a new event, so calling build again yields a
         * separate event with the same values, and later setter calls do not affect events already
         * built.
         */
        public MbrPaySuccessEvent build() {
            MbrPaySuccessEvent e = new MbrPaySuccessEvent();
            e.memberId = this.memberId;
            e.merchantId = this.merchantId;
            e.orderPayNumber = this.orderPayNumber;
            e.mbrOrderId = this.mbrOrderId;
            e.amount = this.amount;
            e.realPayAmount = this.realPayAmount;
            e.payEntry = this.payEntry;
            e.payType = this.payType;
            e.payChannelId = this.payChannelId;
            e.payTerminal = this.payTerminal;
            e.mbrHasCouponId = this.mbrHasCouponId;
            e.merchantUserId = this.merchantUserId;
            e.storeId = this.storeId;
            e.storeUserId = this.storeUserId;
            e.storeAddress = this.storeAddress;
            e.merchantAddress = this.merchantAddress;
            e.serviceType = this.serviceType;
            return e;
        }

        /**
         * Each setter stores its value and returns this builder, so calls can be chained in any
         * order before build; a repeated call keeps the last value.
         */
        public MbrPaySuccessEventBuild setMemberId(Long memberId) {
            this.memberId = memberId;
            return this;
        }

        public MbrPaySuccessEventBuild setMerchantId(Long merchantId) {
            this.merchantId = merchantId;
            return this;
        }

        public MbrPaySuccessEventBuild setOrderPayNumber(String orderPayNumber) {
            this.orderPayNumber = orderPayNumber;
            return this;
        }

        public MbrPaySuccessEventBuild setMbrOrderId(Long mbrOrderId) {
            this.mbrOrderId = mbrOrderId;
            return this;
        }

        public MbrPaySuccessEventBuild setAmount(BigDecimal amount) {
            this.amount = amount;
            return this;
        }

        public MbrPaySuccessEventBuild setRealPayAmount(BigDecimal realPayAmount) {
            this.realPayAmount = realPayAmount;
            return this;
        }

        public MbrPaySuccessEventBuild setPayEntry(PayEntry payEntry) {
            this.payEntry = payEntry;
            return this;
        }

        public MbrPaySuccessEventBuild setPayType(PayType payType) {
            this.payType = payType;
            return this;
        }

        public MbrPaySuccessEventBuild setPayChannelId(Integer payChannelId) {
            this.payChannelId = payChannelId;
            return this;
        }

        public MbrPaySuccessEventBuild setPayTerminal(PayTerminal payTerminal) {
            this.payTerminal = payTerminal;
            return this;
        }

        public MbrPaySuccessEventBuild setMbrHasCouponId(Long mbrHasCouponId) {
            this.mbrHasCouponId = mbrHasCouponId;
            return this;
        }

        public MbrPaySuccessEventBuild setMerchantUserId(Long merchantUserId) {
            this.merchantUserId = merchantUserId;
            return this;
        }

        public MbrPaySuccessEventBuild setStoreId(Long storeId) {
            this.storeId = storeId;
            return this;
        }

        public MbrPaySuccessEventBuild setStoreUserId(Long storeUserId) {
            this.storeUserId = storeUserId;
            return this;
        }

        public MbrPaySuccessEventBuild setStoreAddress(String storeAddress) {
            this.storeAddress = storeAddress;
            return this;
        }

        public MbrPaySuccessEventBuild setMerchantAddress(String merchantAddress) {
            this.merchantAddress = merchantAddress;
            return this;
        }

        /**
         * Setting this overrides the CONSUMER fallback in serviceType(); it is the only way an
         * event can report RECHARGE.
         */
        public MbrPaySuccessEventBuild setServiceType(Type serviceType) {
            this.serviceType = serviceType;
            return this;
        }
    }

    /**
     * Service kinds reported by serviceType(); RECHARGE appears only when set explicitly through
     * the builder.
     */
    public enum Type {
        RECHARGE,
        CONSUMER
    }
}
