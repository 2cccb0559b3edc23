/*
 * Serves three POST endpoints that read stored-value transaction records for the logged-in user's
 * merchant or store. Each handler takes the current user from the thread context under
 * "current_login_user_key", builds a query scoped by that user's ids, calls the injected stream
 * query, and copies the results into response beans. The two list handlers mask each row's mobile
 * number and return a page under a named list key. The detail handler fetches one record by id
 * within the user's merchant. A user must already be in the thread context when a handler runs, or
 * the first getter call on it throws a NullPointerException.
 */
package com.brivitra.member.manager.client.web.stored.controller;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.request.Page;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.response.UnderlinePageResponse;
import com.brivitra.member.business.common.utils.StrUtils;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryStoredListForClientCondition;
import com.brivitra.member.business.stored.ddd.query.MbrStoredStreamClientQuery;
import com.brivitra.member.business.stored.ddd.query.dto.StoredStreamInfoForClientDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoredStreamListForClientDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.basic.web.interceptor.Permissions;
import com.brivitra.member.manager.client.web.stored.request.SearchStoredInfoRequest;
import com.brivitra.member.manager.client.web.stored.request.StoredInfoListForMerchantRequest;
import com.brivitra.member.manager.client.web.stored.request.StoredInfoListForStoreRequest;
import com.brivitra.member.manager.client.web.stored.response.StoredDetailInfoForClientResponse;
import com.brivitra.member.manager.client.web.stored.response.StoredDetailListForClientResponse;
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

@Api(value = "储值明细(此接口类客户端未发现有使用)",tags = "储值-弃用")
@RestController
@RequestMapping(value = "/app/member/stored",produces = "application/json")
public class MbrStoredInfoController extends BaseController {

    /**
     * The only collaborator. All three handlers share it, and the class holds no other state.
     */
    @Autowired
    private MbrStoredStreamClientQuery mbrStoredStreamClientQuery;

    @ApiOperation(value = "查询商户的储值明细列表-商户权限")
    @RequestMapping(value = "/searchStoredDetailListForMerchant",method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions("55001")
    public UnderlinePageResponse searchStoredDetailListForMerchant(@Validated @RequestBody StoredInfoListForMerchantRequest merchantRequest, HttpServletRequest request){
        // The cast result is not null-checked, so a missing user fails later at
        // user.getMerchantId().
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryStoredListForClientCondition condition = new QueryStoredListForClientCondition();
        // The bean copy runs before the explicit setters below, so paging and the merchant id end
        // up with the values those setters assign, whatever the copy had set.
        BeanUtils.convertBean(merchantRequest,condition);
        // This Page only feeds the paging metadata of the response. It mirrors the same page
        // number and size that the condition receives for the query itself.
        Page request1 = new Page();
        request1.setPageNO(merchantRequest.getPageNumber());
        request1.setEveryPageCount(merchantRequest.getPageSize());
        condition.setPageNumber(merchantRequest.getPageNumber());
        condition.setPageSize(merchantRequest.getPageSize());
        // The merchant scope comes from the logged-in user, not from the request body.
        condition.setMerchantId(user.getMerchantId());
        PagingResult<StoredStreamListForClientDTO> pagingResult = mbrStoredStreamClientQuery.searchStoredStreamListForClient(condition);
        // Each item is bean-copied first, then the callback overwrites the copied mobile with its
        // masked form.
        List<StoredDetailListForClientResponse> respList = BeanUtils.convertCollection(
                pagingResult.getItems(),
                StoredDetailListForClientResponse.class,
                (source, target) ->{
                    //手机号脱敏
                    target.setMobile(StrUtils.encodeMobilePhone(source.getMobile()));
                }
        );
        // The masked rows go under the "storedDetailList" key, alongside paging built from
        // request1 and pagingResult.
        return ResponseUtils.successPage(request1, pagingResult, "storedDetailList", respList);
    }


    @ApiOperation(value = "查询门店的储值明细列表-门店权限")
    @RequestMapping(value = "/searchStoredDetailListForStore",method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions("56001")
    public UnderlinePageResponse searchStoredDetailListForStore(@Validated @RequestBody StoredInfoListForStoreRequest storeRequest, HttpServletRequest request){
        // Same flow as the merchant list, but the query is narrowed further by store.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryStoredListForClientCondition condition = new QueryStoredListForClientCondition();
        BeanUtils.convertBean(storeRequest,condition);
        Page request1 = new Page();
        request1.setPageNO(storeRequest.getPageNumber());
        request1.setEveryPageCount(storeRequest.getPageSize());
        condition.setPageNumber(storeRequest.getPageNumber());
        condition.setPageSize(storeRequest.getPageSize());
        // The store id and merchant id are both taken from the logged-in user, which limits
        // results to that user's store within its merchant.
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        PagingResult<StoredStreamListForClientDTO> pagingResult = mbrStoredStreamClientQuery.searchStoredStreamListForClient(condition);
        List<StoredDetailListForClientResponse> respList = BeanUtils.convertCollection(
                pagingResult.getItems(),
                StoredDetailListForClientResponse.class,
                (source, target) ->{
                    //手机号脱敏
                    target.setMobile(StrUtils.encodeMobilePhone(source.getMobile()));
                }
        );
        return ResponseUtils.successPage(request1, pagingResult, "storedDetailList", respList);
    }


    @ApiOperation("根据储值明细id查询储值明细详情")
    @Login
    @Permissions(value = "59012")
    @RequestMapping(value = "/searchStoredDetail",method = RequestMethod.POST)
    @ResponseBody
    public Response<StoredDetailInfoForClientResponse> searchStoredDetailInfo(@Validated @RequestBody SearchStoredInfoRequest request){
        StoredDetailInfoForClientResponse response = new StoredDetailInfoForClientResponse();
        // The record id comes from the body, but the merchant id comes from the thread-context
        // user. The lookup is therefore confined to that merchant.
        StoredStreamInfoForClientDTO clientDTO = mbrStoredStreamClientQuery.searchStoredStreamInfoForClient(request.getId(),
                ((ThreadLocalUser) ThreadContext.get("current_login_user_key")).getMerchantId());
        // The DTO is copied as is. Unlike the list handlers, this handler does no mobile masking
        // of its own.
        BeanUtils.convertBean(clientDTO, response);
        // The single record is returned under the "clientStoredInfo" key.
        return ResponseUtils.success("clientStoredInfo",response);
    }

}
