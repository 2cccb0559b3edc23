/*
 * Hooks around a payment: build a context before paying, then process the payment and any refund
 * afterwards.
 */
package com.brivitra.member.business.stored.mvc.service;

import com.brivitra.member.business.stored.mvc.service.command.PayCommand;

public interface PayExpand {
    PayContext prePay(PayCommand payCommand);
    void postPay(PayContext payContext);
    void postRefund(RefundContext refundContext);
}
