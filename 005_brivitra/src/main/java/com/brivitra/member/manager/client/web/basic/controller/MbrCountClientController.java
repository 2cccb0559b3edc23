/*
 * Spring REST controller exposing member consumption totals and printable stream data. Each
 * endpoint reads the logged-in user from the thread context and builds an AppOrderCountCondition
 * from the user's merchant id and the request's start and end. It then narrows the condition by
 * store or store user and queries MbrCountQuery. Results are wrapped by ResponseUtils.successCamel
 * and cast to CamelResponse.
 */
package com.brivitra.member.manager.client.web.basic.controller;

import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.ddd.query.MbrCountQuery;
import com.brivitra.member.business.stored.ddd.dal.condition.AppOrderCountCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.AppOrderStreamCount;
import com.brivitra.member.business.stored.ddd.dal.dto.AppOrderStreamDetail;
import com.brivitra.member.business.stored.ddd.query.dto.AppOrderCount;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.stored.request.OrderCountRequest;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = {"会员消费记录"}, value = "会员消费记录")
@RequestMapping(value = "/mbr/count", produces = "application/json")
public class MbrCountClientController {

    @Autowired
    private MbrCountQuery mbrCountQuery;

    /**
     * 会员消费统计头部
     */
    @RequestMapping(value = "/order-count", method = {RequestMethod.GET, RequestMethod.POST})
    @Login
    @ApiOperation(value = "订单统计(统计，扣退)")
    public CamelResponse<AppOrderCount> orderCount(OrderCountRequest request) {
        // Reads the current thread's logged-in user; a missing entry leaves token null, and the
        // next call throws NullPointerException.
        ThreadLocalUser token = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        AppOrderCountCondition condition = new AppOrderCountCondition();
        condition.setMerchantId(token.getMerchantId());
        condition.setStart(request.getStart());
        condition.setEnd(request.getEnd());
        // Unlike orderStreamCount, no store-user id is set, so this header is filtered by merchant
        // and store only.
        condition.setStoreId(token.getStoreId());

        // 统计
        AppOrderStreamCount count = mbrCountQuery.appOrderStreamCount(condition);
        AppOrderCount appOrderCount = new AppOrderCount();
        // Maps the stream count into the header: the refund sum becomes totalRefund and the order
        // sum becomes totalDeduct.
        appOrderCount.setTotalRefund(count.getMbrOrderRefundSum());
        appOrderCount.setTotalDeduct(count.getMbrOrderSum());

        // The raw cast drops the generic type so the successCamel result can be returned as
        // CamelResponse<AppOrderCount>.
        return (CamelResponse) ResponseUtils.successCamel(appOrderCount);
    }


    /**
     * 打印流水统计
     */
    @RequestMapping(value = "/order-stream-count", method = {RequestMethod.GET, RequestMethod.POST})
    @Login
    @ApiOperation(value = "会员消费记录-打印流水(弹出窗口统计:流水金额/流水笔数)")
    public CamelResponse<AppOrderStreamCount> orderStreamCount(OrderCountRequest request) {
        ThreadLocalUser token = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        AppOrderCountCondition condition = new AppOrderCountCondition();
        condition.setMerchantId(token.getMerchantId());
        condition.setStart(request.getStart());
        condition.setEnd(request.getEnd());
        condition.setStoreId(token.getStoreId());
        // This endpoint filters by both the store and the store user of the logged-in account.
        condition.setStoreUserId(token.getStoreUserId());
        // 统计
        AppOrderStreamCount count = mbrCountQuery.appOrderStreamCount(condition);

        // Returns the query's AppOrderStreamCount unchanged, unlike orderCount, which copies two
        // of its sums.
        return (CamelResponse) ResponseUtils.successCamel(count);
    }

    /**
     * 会员消费记录 -打印流水的详情
     */
    @RequestMapping(value = "/order-stream-detail", method = {RequestMethod.GET, RequestMethod.POST})
    @Login
    @ApiOperation(value = "会员消费记录-打印流水详情(打印消费明细/消费统计))")
    public CamelResponse<List<AppOrderStreamDetail>> orderStreamDetail(OrderCountRequest request) {
        ThreadLocalUser token = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        AppOrderCountCondition condition = new AppOrderCountCondition();
        condition.setMerchantId(token.getMerchantId());
        condition.setStart(request.getStart());
        condition.setEnd(request.getEnd());
        // 按登录用户类型限定统计范围
        if (1 == token.getUserType().intValue()) {
            condition.setStoreId(token.getStoreId());
        } else if (2 == token.getUserType().intValue()) {
            condition.setStoreUserId(token.getStoreUserId());
        }
        // 统计
        List<AppOrderStreamDetail> streamDetails = mbrCountQuery.appOrderStreamDetails(condition);
        return (CamelResponse) ResponseUtils.successCamel(streamDetails);

    }


}
