/*
 * Interface exposing which kind of operation, pay, recharge or refund, an implementing context is
 * for.
 */
package com.brivitra.member.business.stored.mvc.service;

public interface Context {
    //枚举接口
    static enum Type {
        /**
         * 支付
         */
        PAY,
        /**
         * 充值
         */
        RECHARGE,
        /**
         * 退款
         */
        REFUND
    }

    Type getType();

}
