/*
 * Serves login-protected endpoints for shift handover on a dual-screen device: previewing a
 * handover ticket, completing a handover, listing handover records and fetching one ticket. Each
 * endpoint reads the logged-in user from the thread context under the key
 * "current_login_user_key". It then builds a query condition scoped by that user's merchant and
 * role, and calls HandoverService. The returned DTO is copied into a response bean and wrapped
 * with ResponseUtils.success. The two endpoints that produce tickets share wrap() to build their
 * condition.
 */
package com.brivitra.member.manager.client.web.handover.controller;

import com.brivitra.member.business.handover.mvc.dao.condition.FindHandoverCondition;
import com.brivitra.member.business.handover.mvc.dao.dto.HandoverDTO;
import com.brivitra.member.business.handover.mvc.dao.dto.HandoverTicketDTO;
import com.brivitra.member.business.handover.mvc.service.HandoverService;
import com.brivitra.member.business.stored.ddd.dal.condition.CountOrderCondition;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.handover.Response.RecordListResponse;
import com.brivitra.member.manager.client.web.handover.Response.TicketResponse;
import com.brivitra.member.manager.client.web.handover.request.RecordListRequest;
import com.brivitra.member.manager.common.BeanUtils;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 交接班
 */

@RestController
@RequestMapping("/mbr/hand-over")
@Api(value = "双屏机交接班")
public class HandOverController {

    @Autowired
    private HandoverService handoverService;

    /**
     * 预交接班
     */
    @ApiOperation("预交接班，弹出选项框")
    @PostMapping("/pre-finish")
    @Login
    public Response<TicketResponse> proFinishWork(){
        // The preview and the real handover build the same condition, so both count orders over
        // the same merchant, store and clerk scope.
        CountOrderCondition countOrderCondition = wrap();
        HandoverTicketDTO record = handoverService.preCreateTicket(countOrderCondition);
        TicketResponse response = new TicketResponse();
        BeanUtils.convertBean(record,response);
        return ResponseUtils.success(response);
    }

    /**
     * 交接班
     */

    @ApiOperation("交接班，并生成交班记录")
    @PostMapping("/finish")
    @Login
    public Response<TicketResponse> finishWork(){
        CountOrderCondition countOrderCondition = wrap();
        // Differs from the preview endpoint only in calling createRecord instead of
        // preCreateTicket.
        HandoverTicketDTO record = handoverService.createRecord(countOrderCondition);
        TicketResponse response = new TicketResponse();
        BeanUtils.convertBean(record,response);
        return ResponseUtils.success(response);
    }

    /**
     * 交接班记录列表
     */
    @ApiOperation("交接班列表")
    @GetMapping("/record-list")
    @Login
    public Response<List<RecordListResponse>> findWorkRecord(RecordListRequest recordListRequest){
        // Relies on a user object being present in the thread context for this request; the cast
        // and every user getter below depend on it.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        List<RecordListResponse> result = new ArrayList<>();
        FindHandoverCondition condition = new FindHandoverCondition();
        // Starts from the store, clerk and time filters in the request, but the merchant ids and
        // user type always come from the logged-in user and are never taken from the request.
        condition.setMerchantId(user.getMerchantId()).setMerchantUserId(user.getMerchantUserId())
                .setStoreId(recordListRequest.getStoreId())
                .setStartTime(recordListRequest.getStartTime())
                .setEndTime(recordListRequest.getEndTime())
                .setUserType(user.getUserType())
                .setStoreUserId(recordListRequest.getStoreUserId());
        Integer userType =  user.getUserType();
        // Narrows the filters by role. Type 0 keeps the requested store and clerk. Type 1 pins the
        // store to the user's own, and replaces the clerk with the user's own store user id only
        // when the request named one. Type 2 pins the clerk to the user's own id but keeps the
        // requested store. Any other type leaves the request filters as sent. Example: a type-1
        // user of store 7 asking for store 9 and clerk 4 is queried with store 7 and the user's
        // own clerk id.
        switch (userType){
            case 0:
                break;
            case 1:
                condition.setStoreId(user.getStoreId());
                if(null != recordListRequest.getStoreUserId()){
                    condition.setStoreUserId(user.getStoreUserId());
                }
                break;
            case 2:
                condition.setStoreUserId(user.getStoreUserId());
                break;
        }

        List<HandoverDTO> handoverList = handoverService.findHandoverList(condition);
        // A null or empty service result returns an empty list, not null, because result is
        // created before this check.
        if (!CollectionUtils.isEmpty(handoverList)){
            handoverList.forEach(e -> {
                RecordListResponse recordListResponse = new RecordListResponse();
                BeanUtils.convertBean(e,recordListResponse);
                result.add(recordListResponse);
            });
        }
        return ResponseUtils.success(result);
    }


    /**
     * 交接班小票
     * @param ticketId 小票id
     */

    @ApiOperation("交接班小票")
    @GetMapping("/ticket/{ticketId}")
    @Login
    public Response<TicketResponse> getTicket(@PathVariable("ticketId") Long ticketId){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Passes the caller's merchant id alongside the path id, so the lookup is tied to the
        // logged-in merchant.
        HandoverTicketDTO handoverTicket = handoverService.findHandoverTicket(user.getMerchantId(), ticketId);
        TicketResponse response = new TicketResponse();
        // Uses Spring's copyProperties rather than the project BeanUtils, copying properties with
        // matching names onto the response.
        org.springframework.beans.BeanUtils.copyProperties(handoverTicket,response);
        return ResponseUtils.success(response);
    }



    /**
     * 构建统计查询条件
     * */
    private CountOrderCondition wrap() {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        CountOrderCondition countOrderCondition = new CountOrderCondition();
        countOrderCondition.setMerchantId(user.getMerchantId());
        // Type-0 users get a condition with only merchant ids, covering the whole merchant. Every
        // other type is limited to their own store and store user.
        if(user.getUserType() != 0){
            countOrderCondition.setStoreUserId(user.getStoreUserId());
            countOrderCondition.setStoreId(user.getStoreId());
        }
        countOrderCondition.setMerchantUserId(user.getMerchantUserId());
        return countOrderCondition;
    }
}
