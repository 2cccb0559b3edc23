/*
 * Serves member analytics for the logged-in user's merchant. Both endpoints build one condition
 * from the request's start and end times plus the merchant id of the thread-bound user, pass it to
 * MbrAnalysisQuery, and wrap the filled response with ResponseUtils.successCamel. The full
 * analysis returns totals, time buckets and activity levels together, while the sub endpoint
 * returns only the breakdown named by countType. Time buckets go through formatTime, which
 * relabels each bucket in place as a day or an hour depending on how long the range is.
 */
package com.brivitra.mbrmanager.controller.member.web;

import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.request.member.web.MbrAanalysisRequest;
import com.brivitra.mbrmanager.response.member.web.AnalysisByChannelResponse;
import com.brivitra.mbrmanager.response.member.web.AnalysisResponse;
import com.brivitra.member.query.MbrAnalysisQuery;
import com.brivitra.member.query.condition.count.AppOrderCountCondition;
import com.brivitra.member.query.dal.model.count.app.Actives;
import com.brivitra.member.query.dal.model.count.app.MbrCount;
import com.brivitra.member.query.dal.model.count.app.SexScales;
import com.brivitra.member.query.dal.model.count.app.StoreScales;
import com.brivitra.member.query.dal.model.count.app.TerminalScales;
import com.brivitra.member.query.dal.model.count.app.TimeScales;
import com.brivitra.member.query.dto.count.MbrCountSubType;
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

@RequestMapping("/api/mbr/analysis")
@RestController
@Api(value = "会员总分析", tags = "会员分析")
public class MbrAnalysisController extends BaseController {

    @Autowired
    private MbrAnalysisQuery mbrAnalysisQuery;

    /**
     * All three queries share one condition, so totals, time buckets and activity levels cover the
     * same range and merchant.
     */
    @ApiOperation(value = "总接口，会员分析",httpMethod = "GET")
    @Login
    @RequestMapping(value = "/consumer-analysis",method = RequestMethod.GET)
    public CamelResponse<AnalysisResponse> mbrAnalysis(MbrAanalysisRequest request){

        // The merchant id comes from the user stored on the current thread under this key, not
        // from the request, and it scopes every query below.
        ThreadLocalUser token = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantId = token.getMerchantId();

        AnalysisResponse response = new AnalysisResponse();
        response.setMerchantId(merchantId);


        AppOrderCountCondition condition = new AppOrderCountCondition();
        condition.setStart(request.getStartTime());
        condition.setEnd(request.getEndTime());
        condition.setMerchantId(merchantId);
        //查询会员总数，新增会员总数
        MbrCount mbrCount = this.mbrAnalysisQuery.queryCount(condition);
        response.setTotalMembers(mbrCount.getTotalMembers());
        response.setNewMembers(mbrCount.getNewMembers());

        //查询和日时段的数量，忠诚会员，核心会员，沉睡会员，流失会员
        response.setCountType(MbrCountSubType.TIME);
        List<TimeScales> timeScales = this.mbrAnalysisQuery.queryByTime(condition);

        //处理最终返回的字符串时间
        int days = (int)Duration.between(request.getStartTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime(),request.getEndTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()).toDays();

        // days is the length of the range in whole days in the system zone, truncated by toDays: a
        // 36-hour range gives 1 and keeps hour labels, while a 48-hour range gives 2 and switches
        // to day labels. Both request times are dereferenced, so each must be present.
        List<TimeScales> formattedTimeScales =  formatTime(timeScales, days);
        response.setTimeScales(formattedTimeScales);

        //查询会员活跃度
        List<Actives> mbrActiveScales = this.mbrAnalysisQuery.queryByScope(condition);
        response.setMbrActiveScales(mbrActiveScales);


        return (CamelResponse) ResponseUtils.successCamel(response);

    }

    /**
     * Returns one breakdown chosen by countType. The member total is queried first because the
     * terminal and store cases copy it into every row they return.
     */
    @ApiOperation(value = "根据渠道分析会员",httpMethod = "GET")
    @RequestMapping(value = "/consumer-analysis-sub",method = RequestMethod.GET)
    @Login
    public CamelResponse<AnalysisByChannelResponse> analysisByChannel(MbrAanalysisRequest request){

        ThreadLocalUser token = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantId = token.getMerchantId();
        // countType is resolved with MbrCountSubType.valueOf, so it must match a constant name
        // exactly; a null or unknown value makes valueOf throw after the total query but before
        // any breakdown query.
        String channel = request.getCountType();

        AnalysisByChannelResponse channelResponse = new AnalysisByChannelResponse();
        channelResponse.setMerchantId(merchantId);
        channelResponse.setCountType(channel);


        AppOrderCountCondition condition = new AppOrderCountCondition();
        condition.setStart(request.getStartTime());
        condition.setEnd(request.getEndTime());
        condition.setMerchantId(merchantId);

        //查询会员总数
        MbrCount mbrCount = this.mbrAnalysisQuery.queryCount(condition);

        //根据类别查询数量
        MbrCountSubType mbrCountSubType = MbrCountSubType.valueOf(channel);
        
        // Each case fills just one list on the response; a constant with no case leaves only
        // merchant id and count type set.
        switch (mbrCountSubType) {
            case TERMINAL://查询终端占比
                List<TerminalScales> terminalScales = this.mbrAnalysisQuery.queryByTiminal(condition);
                for(TerminalScales terminalScale : terminalScales){
                    terminalScale.setTotalMembers(mbrCount.getTotalMembers());//会员总数
                }
                channelResponse.setRegistoryTerminalScale(terminalScales);
                break;
            case SEX://查询性别占比
                List<SexScales> sexScales = this.mbrAnalysisQuery.queryBySex(condition);
                channelResponse.setSexScale(sexScales);
                break;
            case TIME://查询和日时段占比
                List<TimeScales> timeScales = this.mbrAnalysisQuery.queryByTime(condition);
                //处理返回的时间字符串
                int days = (int)Duration.between(request.getStartTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime(),request.getEndTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()).toDays();
                List<TimeScales> formattedTimeScales =  formatTime(timeScales, days);
                channelResponse.setTimeScales(formattedTimeScales);
                break;
            case STORE://影院门店占比
                List<StoreScales> storeScales = this.mbrAnalysisQuery.queryByStore(condition);
                for(StoreScales storeScale : storeScales){//添加影院门店占比
                    storeScale.setTotalMembers(mbrCount.getTotalMembers());//会员总数
                }
                channelResponse.setStoreScales(storeScales);
                break;
            default:
                break;
        }

        return (CamelResponse) ResponseUtils.successCamel(channelResponse);
    }

    /**
     * Relabels the given TimeScales in place and returns the same list. Each timeStr is read as
     * four year digits, two month digits and two day digits, then the hour. With days above 1 the
     * first eight characters become year-month-day joined by dashes. Otherwise, even for exactly
     * one day, everything from index 8 on is kept and suffixed, so a trailing 14 becomes 14:00:00.
     * A label under eight characters makes substring throw.
     */
    private List<TimeScales> formatTime(List<TimeScales> timeScales, int days){
        if (days>1){//如果天数>1,则时间年月日，否则小时
            for(TimeScales timeScale : timeScales){
                String timeStr = timeScale.getTimeStr();
                String year = timeStr.substring(0, 4);
                String month = timeStr.substring(4,6);
                String day = timeStr.substring(6,8);
                String result = year+"-"+month+"-"+day;
                timeScale.setTimeStr(result);
            }
        }else{
            for(TimeScales timeScale : timeScales){
                String timeStr = timeScale.getTimeStr();
                String result = timeStr.substring(8);
                result = result+":00:00";
                timeScale.setTimeStr(result);
            }

        }
        return timeScales;
    }

}
