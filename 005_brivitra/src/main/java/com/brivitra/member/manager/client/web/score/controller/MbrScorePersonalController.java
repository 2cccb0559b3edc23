/*
 * Serves point-flow lists and detail for a single member under /app/member/personalScore, gated by
 * login and permission codes. Both list endpoints copy the request into a
 * ScoreStreamForClientCondition, set memberId from the body and merchantId from the logged-in
 * user, and call MbrScoreStreamQuery.searchClientScoreDetailList. They convert each ClientScoreDTO
 * to ClientScoreDetailReponse and return the list with a Page under the key memberScoreInfoList.
 * The store variant also sets registerStoreId from the login. The detail endpoint takes its id
 * from a validated JSON body and returns the copied result under the key scoreInfo.
 */
package com.brivitra.member.manager.client.web.score.controller;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.request.Page;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.response.UnderlinePageResponse;
import com.brivitra.commons.response.UnderlineResponse;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreStreamForClientCondition;
import com.brivitra.member.business.score.ddd.query.MbrScoreStreamQuery;
import com.brivitra.member.business.score.ddd.query.dto.AppScoreDetailDTO;
import com.brivitra.member.business.score.ddd.query.dto.ClientScoreDTO;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.basic.web.interceptor.Permissions;
import com.brivitra.member.manager.client.web.score.request.ScoreDetailForClientRequest;
import com.brivitra.member.manager.client.web.score.request.ScoreDetailForClientStoreRequest;
import com.brivitra.member.manager.client.web.score.request.SearchScoreInfoRequest;
import com.brivitra.member.manager.client.web.score.response.AppScoreDetailResponse;
import com.brivitra.member.manager.client.web.score.response.ClientScoreDetailReponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "当前会员积分明细", tags = "积分")
@RestController
@RequestMapping(value = "/app/member/personalScore", produces = "application/json")
public class MbrScorePersonalController {

    /**
     * Shared by all three handlers.
     */
    @Autowired
    private MbrScoreStreamQuery scoreStreamQuery;

    @ApiOperation(value = "查询指定会员积分明细列表--商户权限")
    @RequestMapping(value = "/searchScoreDetailList", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions("55002")
    public UnderlinePageResponse searachScoreDetailList(@Validated @RequestBody ScoreDetailForClientRequest clientRequest,
                                                        HttpServletRequest request) {
        // Read from the current thread's context; a missing entry makes the getMerchantId call
        // below throw NullPointerException.
        ThreadLocalUser tokenLoginUser = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ScoreStreamForClientCondition clientCondition = new ScoreStreamForClientCondition();
        // The copy runs first, so memberId and merchantId end up as the setters below assign them,
        // whatever the copy wrote.
        BeanUtils.convertBean(clientRequest, clientCondition);
        clientCondition.setMemberId(clientRequest.getMemberId());
        // The merchant comes from the login and the member from the body.
        clientCondition.setMerchantId(tokenLoginUser.getMerchantId());
        // Unlike the list endpoints in MbrScoreInfoController, no paging setter runs on the
        // condition here; the query sees paging only through what convertBean copied, and this
        // Page is built for the response envelope.
        Page page = new Page();
        page.setPageNO(clientRequest.getPageNumber());
        page.setEveryPageCount(clientRequest.getPageSize());
        PagingResult<ClientScoreDTO> clientScoreDetailDTO = scoreStreamQuery.searchClientScoreDetailList(clientCondition);
        List<ClientScoreDetailReponse> respList = BeanUtils.convertCollection(clientScoreDetailDTO.getItems(),
                ClientScoreDetailReponse.class, null);
        return ResponseUtils.successPage(page, clientScoreDetailDTO, "memberScoreInfoList", respList);
    }


    /**
     * Detail by id, gated by permission 59016; only POST is mapped, and the id arrives inside
     * SearchScoreInfoRequest rather than as a query parameter.
     */
    @ApiOperation(value = "根据id查询积分明细详情")
    @RequestMapping(value = "/searchScoreInfo", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions("59016")
    public UnderlineResponse<AppScoreDetailResponse> searchScoreInfoById(@Validated @RequestBody SearchScoreInfoRequest request) {
        AppScoreDetailResponse response = new AppScoreDetailResponse();
        ThreadLocalUser tokenLoginUser = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Passes null as the third argument, as MbrScoreInfoController.searchScoreInfoById does
        // when it calls the same query.
        AppScoreDetailDTO appScoreDetailDTO = scoreStreamQuery.getScoreDetailById(request.getId(), tokenLoginUser.getMerchantId(), null);
        BeanUtils.convertBean(appScoreDetailDTO, response);
        // Wrapped under the key scoreInfo, whereas the detail endpoint in MbrScoreInfoController
        // returns its response with no key.
        return ResponseUtils.success("scoreInfo", response);
    }

    /**
     * Store-scoped list for one member, gated by permission 56002.
     */
    @ApiOperation(value = "查询指定会员积分明细列表--门店权限")
    @RequestMapping(value = "/searchScoreDetailListForStore", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions("56002")
    public UnderlinePageResponse searachScoreDetailListStore(@Validated @RequestBody ScoreDetailForClientStoreRequest clientRequest,
                                                         HttpServletRequest request) {

        // Same thread-context precondition as the other handlers.
        ThreadLocalUser tokenLoginUser = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ScoreStreamForClientCondition clientCondition = new ScoreStreamForClientCondition();
        BeanUtils.convertBean(clientRequest, clientCondition);
        clientCondition.setMemberId(clientRequest.getMemberId());
        clientCondition.setMerchantId(tokenLoginUser.getMerchantId());
        // The only addition over searachScoreDetailList: the login's store id becomes
        // registerStoreId.
        clientCondition.setRegisterStoreId(tokenLoginUser.getStoreId());
        Page page = new Page();
        page.setPageNO(clientRequest.getPageNumber());
        page.setEveryPageCount(clientRequest.getPageSize());
        PagingResult<ClientScoreDTO> clientScoreDetailDTO = scoreStreamQuery.searchClientScoreDetailList(clientCondition);
        List<ClientScoreDetailReponse> respList = BeanUtils.convertCollection(clientScoreDetailDTO.getItems(),
                ClientScoreDetailReponse.class, null);
        return ResponseUtils.successPage(page, clientScoreDetailDTO, "memberScoreInfoList", respList);

    }

}
