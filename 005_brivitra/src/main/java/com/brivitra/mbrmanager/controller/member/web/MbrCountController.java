/*
 * Returns consumption-order statistics for the logged-in user's scope. The request's filters are
 * copied into an MbrOrderCountCondition, the order type is fixed to consume, and the merchant,
 * store and store-user ids are taken from the thread-bound user. The result of
 * MbrCountQuery.webOrderCountInfo is wrapped with successCamel.
 */
package com.brivitra.mbrmanager.controller.member.web;

import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.request.member.web.MbrOrderCountInfoRequest;
import com.brivitra.member.query.MbrCountQuery;
import com.brivitra.member.query.condition.MbrOrderCountCondition;
import com.brivitra.member.query.dal.model.web.MbrOrderCountInfo;
import com.brivitra.member.share.order.model.MbrOrderType;
import com.sun.jmx.snmp.ThreadContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/mbr/count", produces = "application/json;charset=UTF-8")
public class MbrCountController extends BaseController {

    @Autowired
    private MbrCountQuery mbrCountQuery;

    /**
     * The mapping has no method restriction, so any HTTP method reaches this handler.
     */
    @RequestMapping(value = "/order-info")
    @Login
    public Response orderInfo(MbrOrderCountInfoRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrOrderCountCondition mbrOrderCountCondition = new MbrOrderCountCondition();
        mbrOrderCountCondition.setOrderNumber(request.getOrderNumber());
        mbrOrderCountCondition.setMobile(request.getMobile());
        // This store id from the request is overwritten below by the user's store id, so the
        // request value never reaches the query.
        mbrOrderCountCondition.setStoreId(request.getStoreId());
        mbrOrderCountCondition.setStartTime(request.getStartTime());
        mbrOrderCountCondition.setEndTime(request.getEndTime());
        // Only consume-type orders are counted, whatever the request holds.
        mbrOrderCountCondition.setType(MbrOrderType.CONSUME.value);

        mbrOrderCountCondition.setMerchantId(user.getMerchantId());
        mbrOrderCountCondition.setStoreId(user.getStoreId());
        mbrOrderCountCondition.setStoreUserId(user.getStoreUserId());

        MbrOrderCountInfo result = mbrCountQuery.webOrderCountInfo(mbrOrderCountCondition);
        return ResponseUtils.successCamel(result);
    }

}
