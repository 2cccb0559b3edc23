/*
 * Serves two GET endpoints of member statistics for the logged-in user's merchant. Each handler
 * reads the current user from the thread context and builds one count condition from the request's
 * start and end times plus the merchant id. It then passes that condition to the query service.
 * The overall endpoint returns member totals, a time breakdown and active-member scales; the sub
 * endpoint returns the single breakdown named by the request's count type. Time breakdowns go
 * through formatTime, which rewrites each entry's label in place as a date or an hour, depending
 * on the request's span.
 */
package com.brivitra.member.manager.web.web.basic.controller;

import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.ddd.dal.dto.Actives;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrCount;
import com.brivitra.member.business.basic.ddd.dal.dto.SexScales;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreScales;
import com.brivitra.member.business.basic.ddd.dal.dto.TerminalScales;
import com.brivitra.member.business.basic.ddd.dal.dto.TimeScales;
import com.brivitra.member.business.basic.ddd.dal.dto.count.MbrCountSubType;
import com.brivitra.member.business.basic.ddd.query.MbrAnalysisQuery;
import com.brivitra.member.business.stored.ddd.dal.condition.AppOrderCountCondition;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.basic.request.MbrAanalysisRequest;
import com.brivitra.member.manager.web.web.basic.response.AnalysisByChannelResponse;
import com.brivitra.member.manager.web.web.basic.response.AnalysisResponse;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.Duration;
import java.time.ZoneId;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 会员分析查询
 */
@RequestMapping("/api/mbr/analysis")
@RestController
@Api(value = "会员总分析", tags = "会员分析")
public class MbrAnalysisController extends BaseController {

    @Autowired
    private MbrAnalysisQuery mbrAnalysisQuery;

    @ApiOperation(value = "总接口，会员分析", httpMethod = "GET")
    @Login
    @RequestMapping(value = "/consumer-analysis", method = RequestMethod.GET)
    public CamelResponse<AnalysisResponse> mbrAnalysis(MbrAanalysisRequest request) {
        // The login user is read from the thread context under this key, and its merchant id
        // scopes every query below.
        ThreadLocalUser token = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantId = token.getMerchantId();
        AnalysisResponse response = new AnalysisResponse();
        response.setMerchantId(merchantId);
        AppOrderCountCondition condition = new AppOrderCountCondition();
        condition.setStart(request.getStartTime());
        condition.setEnd(request.getEndTime());
        condition.setMerchantId(merchantId);
        MbrCount mbrCount = mbrAnalysisQuery.queryCount(condition);

        response.setTotalMembers(mbrCount.getTotalMembers());
        response.setNewMembers(mbrCount.getNewMembers());
        // This response always reports the TIME breakdown, whatever count type the request
        // carried.
        response.setCountType(MbrCountSubType.TIME);
        //按照时间查询
        List<TimeScales> timeScales = mbrAnalysisQuery.queryByTime(condition);
        //按天或者按小时
        int days = (int)Duration.between(request.getStartTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime(),
                request.getEndTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()).toDays();
        // The span is counted in whole days after both times are converted to local date-times in
        // the server's zone. toDays truncates, so 36 hours gives 1 and hourly labels, while 48
        // hours gives 2 and date labels.
        List<TimeScales> timeScales1 = formatTime(timeScales, days);
        response.setTimeScales(timeScales1);
        //查询活跃会员
        List<Actives> mbrActiveScales = mbrAnalysisQuery.queryByScope(condition);
        response.setMbrActiveScales(mbrActiveScales);
        return ResponseUtils.successCamel(response);
    }

    @ApiOperation(value = "根据渠道分析会员", httpMethod = "GET")
    @RequestMapping(value = "/consumer-analysis-sub", method = RequestMethod.GET)
    @Login
    public CamelResponse<AnalysisByChannelResponse> analysisByChannel(MbrAanalysisRequest request){
        ThreadLocalUser token = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        Long merchantId = token.getMerchantId();
        String channel = request.getCountType();
        AnalysisByChannelResponse channelResponse = new AnalysisByChannelResponse();
        channelResponse.setMerchantId(merchantId);
        channelResponse.setCountType(channel);
        AppOrderCountCondition condition = new AppOrderCountCondition();
        condition.setStart(request.getStartTime());
        condition.setEnd(request.getEndTime());
        condition.setMerchantId(merchantId);
        MbrCount mbrCount = mbrAnalysisQuery.queryCount(condition);
        // valueOf needs the exact constant name, so an unknown or null count type throws before
        // any breakdown is queried.
        MbrCountSubType mbrCountSubType = MbrCountSubType.valueOf(channel);
         switch (mbrCountSubType){
             case TERMINAL:
                 List<TerminalScales> terminalScales = mbrAnalysisQuery.queryByTiminal(condition);
                 for (TerminalScales terminalScale : terminalScales) {
                     // Each terminal entry is given the merchant's overall member total from
                     // queryCount, as the store entries are below.
                     terminalScale.setTotalMembers(mbrCount.getTotalMembers());
                 }
                 channelResponse.setRegistoryTerminalScale(terminalScales);
                 break;
             case SEX:
                 List<SexScales> sexScales = mbrAnalysisQuery.queryBySex(condition);
                 channelResponse.setSexScale(sexScales);
                 break;
             case TIME:
                 List<TimeScales> timeScales = mbrAnalysisQuery.queryByTime(condition);
                 // Uses the same truncated day span as mbrAnalysis to choose between date and hour
                 // labels.
                 int days = (int)Duration.between(request.getStartTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime(),
                         request.getEndTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()).toDays();
                 List<TimeScales> timeScales1 = formatTime(timeScales, days);
                 channelResponse.setTimeScales(timeScales1);
                 break;
             case STORE:
                 List<StoreScales> storeScales = mbrAnalysisQuery.queryByStore(condition);
                 for (StoreScales storeScale : storeScales) {
                     storeScale.setTotalMembers(mbrCount.getTotalMembers());
                 }
                 channelResponse.setStoreScales(storeScales);
                 break;
         }
          // If the parsed type matches none of the cases, only the merchant id and count type are
          // set.
          return ResponseUtils.successCamel(channelResponse);
    }

    /**
     * Changes the given entries in place and returns the same list.
     */
    private List<TimeScales> formatTime(List<TimeScales> timeScales, int days) {
        // For more than one day, the first eight characters, read as YYYYMMDD, become YYYY-MM-DD.
        // Each label must be at least eight characters long, or substring throws.
        if (days > 1){
            for (TimeScales timeScale : timeScales) {
                String timeStr = timeScale.getTimeStr();
                String year = timeStr.substring(0, 4);
                String month = timeStr.substring(4, 6);
                String day = timeStr.substring(6, 8);
                String result = year+"-"+month+"-"+day;
                timeScale.setTimeStr(result);
            }
        } else
            for (TimeScales timeScale : timeScales) {
                String timeStr = timeScale.getTimeStr();
                // For one day or less, everything from index 8 on is taken as the hour, so a label
                // ending in 14 becomes 14:00:00.
                String result= timeStr.substring(8);
                result+=":00:00";
                timeScale.setTimeStr(result);
            }
        return timeScales;
    }
}
