/*
 * Spring component that maps a payment entry to the service bean that handles it. In
 * getPayService, WeChat and Alipay go to the remote payment service, member card goes to the card
 * service, and cash goes to the cash service. getRecharge uses the same mapping but has no
 * member-card case, so recharging with the card itself is refused. A null entry fails the Spring
 * Assert with IllegalArgumentException, and any entry without a case falls through to
 * BaseException.
 */
package com.brivitra.member.business.stored.mvc.service;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.stored.mvc.service.impl.CashPayServiceImpl;
import com.brivitra.member.business.stored.mvc.service.impl.MbrCardPayServiceImpl;
import com.brivitra.member.business.stored.mvc.service.impl.RemotePayServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * 支付service 工厂
 */
@Component
public class PayServiceFactory {
    @Autowired
    private MbrCardPayServiceImpl mbrCardPayService;
    @Autowired
    private RemotePayServiceImpl paymentService;
    @Autowired
    private CashPayServiceImpl cashPayService;

    /**
     * 获得相应的支付方式的service
     * @param payEntry 支付入口
     * @return  支付方式的service
     */
    public PayService getPayService(PayEntryEnum payEntry){
        Assert.notNull(payEntry,"payEntry is not be null");

        switch (payEntry) {
            case WXPAY:
            case ALIPAY:
                return paymentService;
            case MSCARDPAY:
                return mbrCardPayService;
            case CASHPAY:
                return cashPayService;
        }

        // Reached by any PayEntryEnum constant that has no case above; the message includes the
        // entry.
        throw new BaseException("",String.format("不支持此支付入口{%1$s}",payEntry));
    }


    /**
     * 获得相应的充值方式的service
     * @param payEntry 支付入口
     * @return  充值方式的service
     */
    public Recharge getRecharge(PayEntryEnum payEntry){
        Assert.notNull(payEntry,"payEntry is not be null");
        switch (payEntry) {
            case WXPAY:
            case ALIPAY:
                return paymentService;
            case CASHPAY:
                return cashPayService;
        }
        // MSCARDPAY ends up here, along with any other constant that has no case.
        throw new BaseException("",String.format("充值不支持此支付入口{%1$s}",payEntry));
    }

}
