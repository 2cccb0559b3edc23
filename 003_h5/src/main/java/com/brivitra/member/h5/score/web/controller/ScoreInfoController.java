/*
 * Serves the logged-in member's score stream and score notice as JSON under /h5/mbr-score-stream.
 * The list endpoint builds a condition from the current user plus the request's time range and
 * type. It fetches one page of up to 100 stream rows, then groups them by calendar day, newest day
 * first. The detail endpoint fetches one entry by id together with the user's merchant and member
 * ids. The notice endpoint fetches the merchant's notice. Both copy their result into a response
 * bean with BeanUtils.convertBean. Every endpoint reads the user from CurrentThreadContext.
 */
package com.brivitra.member.h5.score.web.controller;

import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.response.UnderlineResponse;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.score.ddd.dal.condition.QueryMbrScoreStreamCondition;
import com.brivitra.member.business.score.ddd.dal.dto.MbrScoreStreamList;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.score.ddd.query.MbrScoreNoticeQuery;
import com.brivitra.member.business.score.ddd.query.MbrScoreStreamQuery;
import com.brivitra.member.business.score.ddd.query.dto.AppScoreDetailDTO;
import com.brivitra.member.business.score.ddd.query.dto.MbrScoreNoticeDTO;
import com.brivitra.member.h5.basic.web.controller.BaseController;
import com.brivitra.member.h5.basic.web.interceptor.Login;
import com.brivitra.member.h5.common.utils.BeanUtils;
import com.brivitra.member.h5.score.web.request.ScoreInfoListRequest;
import com.brivitra.member.h5.score.web.response.QueryScoreNoticeResponse;
import com.brivitra.member.h5.score.web.response.ScoreDetailResponse;
import com.brivitra.member.h5.score.web.response.ScoreInfoListResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 积分控制类
 */
@RestController
@RequestMapping(value = "/h5/mbr-score-stream",produces = {"application/json"})
@Api(value = "ScoreInfoController" , tags = {"积分"})
public class ScoreInfoController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(ScoreInfoController.class);

    @Autowired
    private MbrScoreStreamQuery mbrScoreStreamQuery;

    @Autowired
    private MbrScoreNoticeQuery mbrScoreNoticeQuery;

    /**
     * 根据会员Id查看会员积分流水
     */
    @RequestMapping(value = "/search-list",method = RequestMethod.GET)
    @ResponseBody
    @Login
    @ApiIgnore
    public Response searchScoreInfoList(@Validated ScoreInfoListRequest request) {
        // Merchant and member come from the thread's user, not from the request, so the stream is
        // limited to the caller's own records.
        MbrUserContext user = (MbrUserContext) CurrentThreadContext.getCurrentUser();

        QueryMbrScoreStreamCondition condition = new QueryMbrScoreStreamCondition();
        condition.setMerchantId(user.getMerchantId());
        condition.setMemberId(user.getMemberId());
        condition.setStartTime(request.getStartTime());
        condition.setEndTime(request.getEndTime());


        // Type 1 restricts the query to the eight types listed here and type 2 to the three in the
        // else branch. Any other value leaves the type list unset, so only merchant, member and
        // the time range filter the rows.
        if (1 == request.getType()) {
            condition.setTypes(Arrays.asList(MbrScoreType.CONSUMER.value, MbrScoreType.GIFT.value, MbrScoreType.CARD_GIFT.value,
                    MbrScoreType.IMPORT.value, MbrScoreType.HAND_INCR.value, MbrScoreType.UPGRADE_GIFT.value,
                    MbrScoreType.INVITATION_GIFT.value, MbrScoreType.MOVE_CARD.value));
        }else if(2 == request.getType()){
            condition.setTypes(Arrays.asList(MbrScoreType.REFUND.value, MbrScoreType.EXCHANGE.value, MbrScoreType.HAND_DECR.value));
        }

        // Only 100 rows are requested and no page number is set, so rows beyond that first window
        // never reach the grouping.
        condition.setPageSize(100);
        PagingResult<MbrScoreStreamList> pagingResult = mbrScoreStreamQuery.queryMbrScoreStreamList(condition);

        List<ScoreInfoListResponse> responseList = new ArrayList<>(16);
        //判断查询是否有结果，如果有，转换集合
        if (pagingResult.getTotal() > 0) {

            List<MbrScoreStreamList> items = pagingResult.getItems();
            // 按天分组
            Map<Date,List<MbrScoreStreamList>> dateListMap = items.stream().collect(Collectors.groupingBy(o -> DateUtils.truncate(o.getCreateTime(), Calendar.DATE)));

            // groupingBy returns a map with no key order, so the day keys are sorted in reverse to
            // put the newest day first.
            dateListMap.keySet().stream().sorted(Comparator.reverseOrder()).forEach(date -> {
                ScoreInfoListResponse r = new ScoreInfoListResponse();
                // Date 截取 去除时分秒
                r.setCreateTime(date);
                // Within a day, rows keep the order they had in the query result, because
                // groupingBy into lists preserves encounter order.
                r.setMbrScoreStreamLists(dateListMap.get(date));

                responseList.add(r);
            });
        }
        // The client reads the grouped days from the "scoreInfoList" key.
        return ResponseUtils.success("scoreInfoList", responseList);

    }

    /**
     * @Description: 根据积分记录Id查询积分详情
     * @param: id
     * @return: response
     */
    @RequestMapping(value = "/detail/{id}",method = RequestMethod.GET)
    @ResponseBody
    @Login
    @ApiIgnore
    public Response searchScoreInfoById(@PathVariable Long id) {
        ScoreDetailResponse response = new ScoreDetailResponse();
        MbrUserContext user = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        // The merchant and member ids of the current user go into the lookup along with the record
        // id.
        AppScoreDetailDTO appScoreDetailDTO = mbrScoreStreamQuery.getScoreDetailById(id, user.getMerchantId(), user.getMemberId());
        BeanUtils.convertBean(appScoreDetailDTO,response);
        return ResponseUtils.success(response);
    }

    /**
     *  获取积分须知
     */
    @ApiOperation("获取积分须知")
    @Login
    @GetMapping("/query-score-notice")
    public UnderlineResponse<QueryScoreNoticeResponse> queryScoreNotice() throws Exception {
        QueryScoreNoticeResponse queryScoreNoticeResponse = new QueryScoreNoticeResponse();
        MbrUserContext user = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        // Spring's Assert throws IllegalArgumentException with this message when no user is bound,
        // before the merchant id is read.
        Assert.notNull(user,"登陆用户信息不存在");
        MbrScoreNoticeDTO mbrScoreNoticeDTO = mbrScoreNoticeQuery.queryScoreNotice(new MerchantId(user.getMerchantId()));
        BeanUtils.convertBean(mbrScoreNoticeDTO,queryScoreNoticeResponse);
        // The raw cast only succeeds if ResponseUtils.success returns an UnderlineResponse at
        // runtime; any other type causes a ClassCastException here.
        return (UnderlineResponse) ResponseUtils.success(queryScoreNoticeResponse);
    }

}
