/*
 * Serves member point-flow lookups under /app/member/score for logged-in users holding specific
 * permission codes. The two list endpoints share one path. Each copies the request into a
 * ScoreStreamCondition, sets paging and the login's merchant id, and calls
 * MbrScoreStreamQuery.getCashierDetailList. It then converts each CashierDetailDTO to
 * ScoreInfoListResponse and returns the list with a Page built from the same number and size,
 * under the key scoreInfoList. The store variant also sets registerStoreId from the login; the
 * detail endpoint copies one AppScoreDetailDTO into an AppScoreDetailResponse.
 */
package com.brivitra.member.manager.client.web.score.controller;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.request.Page;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.response.UnderlinePageResponse;
import com.brivitra.commons.response.UnderlineResponse;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreStreamCondition;
import com.brivitra.member.business.score.ddd.query.MbrScoreStreamQuery;
import com.brivitra.member.business.score.ddd.query.dto.AppScoreDetailDTO;
import com.brivitra.member.business.score.ddd.query.dto.CashierDetailDTO;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.basic.web.interceptor.Permissions;
import com.brivitra.member.manager.client.web.score.request.ScoreInfoListForMerchantRequest;
import com.brivitra.member.manager.client.web.score.request.ScoreInfoListForScoreRequest;
import com.brivitra.member.manager.client.web.score.response.AppScoreDetailResponse;
import com.brivitra.member.manager.client.web.score.response.ScoreInfoListResponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "积分明细", tags = "积分")
@RestController
@RequestMapping(value = "/app/member/score", produces = "application/json")
public class MbrScoreInfoController {

    /**
     * A single query service backs both list endpoints and the detail lookup.
     */
    @Autowired
    private MbrScoreStreamQuery mbrScoreStreamQuery;


    @ApiOperation(value = "商户查询积分明细列表-商户权限")
    @RequestMapping(value = "/searchScoreInfoListForMerchant", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions("55000")
    public UnderlinePageResponse<List<ScoreInfoListResponse>> searchScoreInfoListForMerchant(HttpServletRequest request,
                                                                                             @Validated @RequestBody ScoreInfoListForMerchantRequest merchantRequest) {

        // Must have been stored in this thread's context before the handler runs, or the
        // getMerchantId call below fails with NullPointerException.
        ThreadLocalUser tokenLoginUser = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ScoreStreamCondition condition = new ScoreStreamCondition();
        // The bulk property copy runs first, so the explicit setters below overwrite whatever it
        // wrote for paging and merchant id.
        BeanUtils.convertBean(merchantRequest, condition);
        // This Page only feeds the response envelope, while the query gets paging through the
        // condition. For example, pageNumber 2 and pageSize 20 go into both, so the envelope
        // describes the same page the query fetched.
        Page page = new Page();
        page.setPageNO(merchantRequest.getPageNumber());
        page.setEveryPageCount(merchantRequest.getPageSize());
        condition.setPageNumber(merchantRequest.getPageNumber());
        condition.setPageSize(merchantRequest.getPageSize());
        // The merchant comes from the login, replacing any value the property copy may have set.
        condition.setMerchantId(tokenLoginUser.getMerchantId());
        PagingResult<CashierDetailDTO> pagingResult = mbrScoreStreamQuery.getCashierDetailList(condition);
        List<ScoreInfoListResponse> respList = BeanUtils.convertCollection(pagingResult.getItems(),
                ScoreInfoListResponse.class, null);
        return ResponseUtils.successPage(page, pagingResult, "scoreInfoList", respList);
    }


    /**
     * Detail by id, gated by permission 59008; the third argument to getScoreDetailById is passed
     * as null.
     */
    @ApiOperation(value = "根据id查询积分明细详情")
    @RequestMapping(value = "/searchScoreInfo", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    @Login
    @Permissions("59008")
    public UnderlineResponse<AppScoreDetailResponse> searchScoreInfoById(@RequestParam("id") @ApiParam("积分明细ID") Long id) {
        AppScoreDetailResponse response = new AppScoreDetailResponse();
        ThreadLocalUser tokenLoginUser = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The login's merchant id is sent together with the requested id.
        AppScoreDetailDTO appScoreDetailDTO = mbrScoreStreamQuery.getScoreDetailById(id, tokenLoginUser.getMerchantId(), null);
        BeanUtils.convertBean(appScoreDetailDTO, response);
        // Unlike the list endpoints, the detail goes through success with no named key.
        return ResponseUtils.success(response);
    }


    @ApiOperation(value = "门店查询积分明细列表-门店权限")
    @RequestMapping(value = "/searchScoreInfoListForScore", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions("56000")
    public UnderlinePageResponse searchScoreInfoListForScore(@RequestBody ScoreInfoListForScoreRequest scoreRequest,
                                                             HttpServletRequest request) {

        ThreadLocalUser tokenLoginUser = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ScoreStreamCondition condition = new ScoreStreamCondition();
        // Same copy-then-override order as in searchScoreInfoListForMerchant.
        BeanUtils.convertBean(scoreRequest, condition);
        Page page = new Page();
        page.setPageNO(scoreRequest.getPageNumber());
        page.setEveryPageCount(scoreRequest.getPageSize());
        condition.setPageNumber(scoreRequest.getPageNumber());
        condition.setPageSize(scoreRequest.getPageSize());
        // This condition is the only difference from the merchant list: the login's store id
        // becomes registerStoreId.
        condition.setRegisterStoreId(tokenLoginUser.getStoreId());
        condition.setMerchantId(tokenLoginUser.getMerchantId());
        PagingResult<CashierDetailDTO> pagingResult = mbrScoreStreamQuery.getCashierDetailList(condition);
        List<ScoreInfoListResponse> respList = BeanUtils.convertCollection(pagingResult.getItems(),
                ScoreInfoListResponse.class, null);
        return ResponseUtils.successPage(page, pagingResult, "scoreInfoList", respList);
    }

}
