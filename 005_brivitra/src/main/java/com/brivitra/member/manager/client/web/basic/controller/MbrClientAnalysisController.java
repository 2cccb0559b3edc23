/*
 * Spring REST controller serving member analysis for the logged-in merchant. Both endpoints read
 * the current user from the thread context and build one AppOrderCountCondition from the request's
 * time range and the user's merchant id. They pass that condition to MbrAnalysisQuery and wrap the
 * result with ResponseUtils.successCamel. mbrAnalysis returns totals, time-based data and activity
 * scopes together. analysisByChannel returns rows for the one dimension named by countType and
 * falls back to time.
 */
package com.brivitra.member.manager.client.web.basic.controller;

import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.ddd.dal.dto.Actives;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrCount;
import com.brivitra.member.business.basic.ddd.dal.dto.SexScales;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreScales;
import com.brivitra.member.business.basic.ddd.dal.dto.TerminalScales;
import com.brivitra.member.business.basic.ddd.dal.dto.TimeScales;
import com.brivitra.member.business.basic.ddd.query.MbrAnalysisQuery;
import com.brivitra.member.business.stored.ddd.dal.condition.AppOrderCountCondition;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.basic.request.MbrAanalysisRequest;
import com.brivitra.member.manager.client.web.basic.response.AnalysisByChannelResponse;
import com.brivitra.member.manager.client.web.basic.response.AnalysisResponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "会员分析", tags = {"会员分析"})
@RequestMapping("/mbr/analysis")
@RestController
public class MbrClientAnalysisController {

    @Autowired
    private MbrAnalysisQuery mbrAnalysisQuery;

    // No method is set on this mapping, so any HTTP method reaches it even though the API docs
    // declare GET.
    @Login
    @RequestMapping("/consumer-analysis")
    @ApiOperation(value = "会员消费分析查询接口", httpMethod = "GET")
    public Response mbrAnalysis(MbrAanalysisRequest request) {
        // Reads the user stored under this key in the current thread's context; if none is stored,
        // user is null and getMerchantId throws NullPointerException.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        long merchantId = user.getMerchantId();
        AnalysisResponse response = new AnalysisResponse();
        response.setMerchantId(merchantId);

        AppOrderCountCondition condition = new AppOrderCountCondition();
        condition.setStart(request.getStartTime());
        condition.setEnd(request.getEndTime());
        // The merchant id comes from the logged-in user, not from the request, so every query is
        // limited to the caller's merchant.
        condition.setMerchantId(merchantId);
        //查询会员总数，新增数
        MbrCount mbrCount = mbrAnalysisQuery.queryCount(condition);

        response.setTotalMembers(mbrCount.getTotalMembers());
        response.setNewMembers(mbrCount.getNewMembers());

        //查询按照时间分析数据
        response.setCountType("TIME");
        // countType is set to TIME just above because this endpoint always breaks down by time;
        // the same condition object is reused for each query.
        List<TimeScales> timeScales = mbrAnalysisQuery.queryByTime(condition);
        response.setTimeScales(timeScales);
        //按照活跃度
        List<Actives> mbrActiveScales = mbrAnalysisQuery.queryByScope(condition);
        response.setActives(mbrActiveScales);

        return ResponseUtils.successCamel(response);
    }


    @ApiOperation(value = "根据渠道分析会员", httpMethod = "GET")
    @RequestMapping(value = "/consumer-analysis-sub", method = RequestMethod.GET)
    @Login
    public Response analysisByChannel(MbrAanalysisRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        long merchantId = user.getMerchantId();
        // countType picks the breakdown: TERMINAL, SEX or STORE, and anything else, including
        // null, falls back to time; the equals calls on constants are null-safe.
        String channel = request.getCountType();
        AnalysisByChannelResponse channelResponse = new AnalysisByChannelResponse();
        channelResponse.setMerchantId(merchantId);
        channelResponse.setCountType(channel);

        AppOrderCountCondition condition = new AppOrderCountCondition();
        condition.setStart(request.getStartTime());
        condition.setEnd(request.getEndTime());
        condition.setMerchantId(merchantId);
        //查询会员总数，新增数
        MbrCount mbrCount = mbrAnalysisQuery.queryCount(condition);
        condition.setMerchantId(merchantId);
        // The count is fetched for every channel, but only the TERMINAL and STORE branches read
        // it, copying the merchant's total member count into each row.
        if ("TERMINAL".equals(channel)) {//根据终端统计
            // Example: with 500 total members and terminal rows A and B, both rows get
            // totalMembers 500, so a client can compare each terminal against the whole merchant.
            List<TerminalScales> terminalScales = mbrAnalysisQuery.queryByTiminal(condition);
            //只需要商家总会员数
            for (TerminalScales scale : terminalScales) {
                scale.setTotalMembers(mbrCount.getTotalMembers());
            }
            channelResponse.setTerminalScales(terminalScales);

        } else if ("SEX".equals(channel)) {//根据性别统计
            List<SexScales> sexScales = mbrAnalysisQuery.queryBySex(condition);
            channelResponse.setSexScales(sexScales);

        } else if ("STORE".equals(channel)) {//根据门店统计
            List<StoreScales> storeScales = mbrAnalysisQuery.queryByStore(condition);
            for (StoreScales scale : storeScales) {
                scale.setTotalMembers(mbrCount.getTotalMembers());
            }
            channelResponse.setStoreScales(storeScales);

        } else {//默认根据时间统计
            // Overwrites the echoed countType, so an unknown or missing value is reported back as
            // TIME to match the data returned.
            channelResponse.setCountType("TIME");
            List<TimeScales> timeScales = mbrAnalysisQuery.queryByTime(condition);
            channelResponse.setTimeScales(timeScales);
        }

        return ResponseUtils.successCamel(channelResponse);
    }


}
