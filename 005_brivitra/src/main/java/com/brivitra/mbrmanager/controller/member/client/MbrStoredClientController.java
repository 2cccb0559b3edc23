/*
 * Serves a member's stored-value entries to the mobile app, as a paged list or as a single entry.
 * There is one list at merchant scope and one at store scope. Each list endpoint reads the
 * logged-in user from the per-thread context and copies the request body into a query condition.
 * It then pins member and merchant ids, and for the store variant the store id, before running the
 * stored-stream query. The returned items are converted into response beans. The Page built from
 * the request's page number and size is passed only to ResponseUtils.successPage, together with
 * the PagingResult.
 */
package com.brivitra.mbrmanager.controller.member.client;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.request.Page;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.response.UnderlinePageResponse;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.interceptor.Permissions;
import com.brivitra.mbrmanager.request.member.client.SearchStoredInfoRequest;
import com.brivitra.mbrmanager.request.member.client.StoredDetailForClientRequest;
import com.brivitra.mbrmanager.response.member.client.ClientStoredDetailResponse;
import com.brivitra.mbrmanager.response.member.client.StoredDetailInfoForClientResponse;
import com.brivitra.member.query.MbrStoredStreamClientQuery;
import com.brivitra.member.query.condition.QueryClientStoredListCondition;
import com.brivitra.member.query.dto.ClientStoredStreamListDTO;
import com.brivitra.member.query.dto.StoredStreamInfoForClientDTO;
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

@Api(value = "会员储值明细（移动端APP）",tags = "储值")
@RestController
@RequestMapping(value = "/app/member/personalStored",produces = "application/json")
public class MbrStoredClientController extends BaseController {

    /**
     * Query service used by all three endpoints: both lists call queryClientStoredStreamList and
     * the detail endpoint calls searchStoredStreamInfoForClient.
     */
    @Autowired
    private MbrStoredStreamClientQuery mbrStoredStreamClientQuery;

    @ApiOperation(value = "查询指定会员的储值明细列表--商户权限")
    @RequestMapping(value = "/searchStoredDetailList",method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions(value = "55003")
    public UnderlinePageResponse searchStoredDetailListForClient(@Validated @RequestBody StoredDetailForClientRequest clientRequest
            , HttpServletRequest request){

        // The current user is taken from the thread context under the key current_login_user_key
        // and cast to ThreadLocalUser; its merchant id scopes the query below.
        final ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        QueryClientStoredListCondition condition = new QueryClientStoredListCondition();
        // Member and merchant ids are set after the bulk copy, so these explicit values overwrite
        // anything convertBean copied; the merchant always comes from the logged-in user, never
        // from the request body.
        BeanUtils.convertBean(clientRequest,condition);
        condition.setMemberId(clientRequest.getMemberId());
        condition.setMerchantId(user.getMerchantId());

        // This Page only carries the client's page number and size into the paged response; it is
        // not handed to the query.
        Page page = new Page();
        page.setPageNO(clientRequest.getPageNumber());
        page.setEveryPageCount(clientRequest.getPageSize());

        PagingResult<ClientStoredStreamListDTO> pagingResult = mbrStoredStreamClientQuery.queryClientStoredStreamList(condition);

        // Each item is converted field by field into ClientStoredDetailResponse, and the list is
        // returned under the key memberStoredList.
        List<ClientStoredDetailResponse> respList = BeanUtils.convertCollection(pagingResult.getItems(),ClientStoredDetailResponse.class,null);

        return ResponseUtils.successPage(page,pagingResult,"memberStoredList",respList);
    }

    @ApiOperation(value = "查询指定会员的储值明细列表--门店权限")
    @RequestMapping(value = "/searchStoreStoredList",method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions(value = "56003")
    public UnderlinePageResponse searchStoredDetailListForClientStore(@Validated @RequestBody StoredDetailForClientRequest clientRequest
            , HttpServletRequest request){

        final ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        QueryClientStoredListCondition condition = new QueryClientStoredListCondition();
        BeanUtils.convertBean(clientRequest,condition);
        condition.setMemberId(clientRequest.getMemberId());
        condition.setMerchantId(user.getMerchantId());
        // The only difference from the merchant-level list: the logged-in user's store id also
        // narrows the results to that store.
        condition.setStoreId(user.getStoreId());

        Page page = new Page();
        page.setPageNO(clientRequest.getPageNumber());
        page.setEveryPageCount(clientRequest.getPageSize());

        PagingResult<ClientStoredStreamListDTO> pagingResult = mbrStoredStreamClientQuery.queryClientStoredStreamList(condition);

        List<ClientStoredDetailResponse> respList = BeanUtils.convertCollection(pagingResult.getItems(),ClientStoredDetailResponse.class,null);

        return ResponseUtils.successPage(page,pagingResult,"memberStoredList",respList);
    }

    @ApiOperation(value = "根据储值明细id查询储值明细详情")
    @RequestMapping(value = "/searchStoredDetail",method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions("59017")
    public Response<StoredDetailInfoForClientResponse> searchStoredDetailInfo(@Validated @RequestBody SearchStoredInfoRequest request){

        StoredDetailInfoForClientResponse response = new StoredDetailInfoForClientResponse();

        // Looks up one stored-value entry by the id in the request body, copies the DTO's fields
        // into the fresh response and returns it under the key memberStoredInfo.
        StoredStreamInfoForClientDTO clientDTO = mbrStoredStreamClientQuery.searchStoredStreamInfoForClient(request.getId());

        BeanUtils.convertBean(clientDTO,response);

        return ResponseUtils.success("memberStoredInfo",response);
    }
}
