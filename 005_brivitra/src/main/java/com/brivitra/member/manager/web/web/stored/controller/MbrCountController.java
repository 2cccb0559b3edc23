/*
 * Returns order totals to the merchant back office, with one endpoint for consumption orders and
 * one for recharge orders. Each endpoint reads the logged-in user from thread-local context and
 * builds a condition scoped to that user's merchant. For non-admin users (user type other than 0)
 * it replaces the store-user filter. It then maps the MbrOrderCountInfo from MbrCountQuery into a
 * response object, and the two endpoints answer with different Response classes.
 */
package com.brivitra.member.manager.web.web.stored.controller;

import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.ddd.query.MbrCountQuery;
import com.brivitra.member.business.stored.ddd.dal.condition.MbrOrderCountCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.MbrOrderCountInfo;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.business.stored.mvc.service.condition.QueryMbrRechargeOrderCondition;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.stored.request.MbrOrderCountInfoRequest;
import com.brivitra.member.manager.web.web.stored.request.order.QueryMbrRechargeOrderRequest;
import com.brivitra.member.manager.web.web.stored.response.order.ConsumerOrderStatisticsResponse;
import com.brivitra.member.manager.web.web.stored.response.order.RechargeOrderStatisticsResponse;
import com.sun.jmx.snmp.ThreadContext;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 统计相关接口
 */

@RestController
@RequestMapping(value = "/api/mbr/count", produces = "application/json;charset=UTF-8")
public class MbrCountController extends BaseController {

    /**
     * Shared by both endpoints: webOrderCountInfo counts consumption orders and
     * webRechargeCountInfo counts recharge orders.
     */
    @Autowired
    private MbrCountQuery mbrCountQuery;


    /**
     * 消费订单统计
     **/
    @RequestMapping("/order-info")
    @Login
    public Response orderInfo(MbrOrderCountInfoRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        // Filters, including storeId, come from the request, while the merchant and merchant-user
        // ids come from the user. The type is fixed to CONSUME, so only consumption orders are
        // counted.
        MbrOrderCountCondition condition = MbrOrderCountCondition.builder()
                .orderNumber(request.getOrderNumber())
                .mobile(request.getMobile())
                .storeId(request.getStoreId())
                .startTime(request.getStartTime())
                .endTime(request.getEndTime())
                .storeUserId(request.getStoreUserId())
                .type(MbrOrderType.CONSUME.value)
                .merchantId(user.getMerchantId())
                .merchantUserId(user.getMerchantUserId())
                .build();

        //如果不是管理员,只能看自己的,是管理员,可以看该商户下所有的
        if (user.getUserType() != 0) {
            // For non-admin users the store-user filter is set to the user's own store user id,
            // overwriting any storeUserId from the request.
            condition.setStoreUserId(user.getStoreUserId());
        }
        // These filters are set after the builder and apply to admins and non-admins alike.
        condition.setStoreUserName(request.getStoreUserName());
        condition.setPayEntry(request.getPayEntry());  //支付入口
        condition.setStatus(request.getStatus());//订单状态


        MbrOrderCountInfo result = mbrCountQuery.webOrderCountInfo(condition);


        // Field names differ between layers: total discount becomes discountAmount, total order
        // amount becomes totalAmount, and total paid amount becomes realAmount. The setters chain,
        // so each one returns the response.
        ConsumerOrderStatisticsResponse response = new ConsumerOrderStatisticsResponse();
        response.setCount(result.getCount())
                .setCardCutAmount(result.getCardCutAmount())
                .setDiscountAmount(result.getTotalDiscountAmount())
                .setTotalAmount(result.getTotalOrderAmount())
                .setRealAmount(result.getTotalPaidAmount())
                .setRefundAmount(result.getTotalRefundAmount());

        return ResponseUtils.successCamel(response);
    }

    /**
     * 储值订单统计
     **/
    @RequestMapping("/recharge/order-info")
    @Login
    public com.brivitra.microservice.common.Response rechargeOrderInfo(@Validated QueryMbrRechargeOrderRequest request, BindingResult bindingResult) {
        // Validation results are passed to hasError before the user is read or anything is
        // queried.
        hasError(bindingResult);
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        // Unlike orderInfo, the store id is taken from the logged-in user rather than the request,
        // and paging is passed through to the condition.
        QueryMbrRechargeOrderCondition condition = QueryMbrRechargeOrderCondition.builder()
                .merchantId(user.getMerchantId())
                .storeId(user.getStoreId())
                .orderNumber(request.getOrderNumber())
                .mobile(request.getMobile())
                .startTime(request.getStartTime())
                .endTime(request.getEndTime())
                .page(request.getPage())
                .build();

        //如果不是管理员,只能看自己的,是管理员,可以看该商户下所有的
        if (user.getUserType() != 0) {
            // Non-admins are narrowed further to their own store user.
            condition.setStoreUserId(user.getStoreUserId());
        }

        MbrOrderCountInfo result = mbrCountQuery.webRechargeCountInfo(condition);

        RechargeOrderStatisticsResponse rechargeOrderStatisticsResponse = new RechargeOrderStatisticsResponse();
        //实充金额 总充值金额 剩余金额 赠送金额
        rechargeOrderStatisticsResponse.setRealAmount(result.getTotalPaidAmount());
        rechargeOrderStatisticsResponse.setGiftAmount(result.getGiftAmount());
        // Total is paid plus gift, with gift read back from the response just set; e.g. 100.00
        // paid and 20.00 gift give 120.00. The remaining amount is passed through as returned by
        // the query.
        rechargeOrderStatisticsResponse.setTotalAmount(BigDecimal.ZERO.add(result.getTotalPaidAmount()).add(rechargeOrderStatisticsResponse.getGiftAmount()));
        rechargeOrderStatisticsResponse.setRemainAmount(result.getRemainAmount());

        return com.brivitra.microservice.common.ResponseUtils.success(rechargeOrderStatisticsResponse);
    }

}
