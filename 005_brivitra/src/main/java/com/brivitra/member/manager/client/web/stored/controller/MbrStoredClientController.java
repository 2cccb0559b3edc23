/*
 * Serves JSON endpoints that read a member's stored-value stream records through one injected
 * query service: two paged list endpoints and one single-record detail endpoint. Each handler
 * takes the logged-in user from the thread context. It builds a query condition or key from the
 * request plus that user's merchant, and for the store list also the user's store. It then calls
 * the query and copies the results into response beans with BeanUtils. The handlers share no state
 * beyond the injected query service.
 */
package com.brivitra.member.manager.client.web.stored.controller;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.request.Page;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.response.UnderlinePageResponse;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryClientStoredListCondition;
import com.brivitra.member.business.stored.ddd.query.MbrStoredStreamClientQuery;
import com.brivitra.member.business.stored.ddd.query.dto.ClientStoredStreamListDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoredStreamInfoForClientDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.basic.web.interceptor.Permissions;
import com.brivitra.member.manager.client.web.stored.request.SearchStoredInfoRequest;
import com.brivitra.member.manager.client.web.stored.request.StoredDetailForClientRequest;
import com.brivitra.member.manager.client.web.stored.response.ClientStoredDetailResponse;
import com.brivitra.member.manager.client.web.stored.response.StoredDetailInfoForClientResponse;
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

@RestController
@Api(value = "", tags = { "储值明细" })
@RequestMapping(value = "/app/member/personalStored" , produces = {"application/json"})
public class MbrStoredClientController extends BaseController {

    @Autowired
    private MbrStoredStreamClientQuery mbrStoredStreamClientQuery;

    @ApiOperation("查询指定会员的储值明细列表--商户权限")
    @RequestMapping(value = "/searchStoredDetailList", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions("55003")
    public UnderlinePageResponse searchStoredDetailListForClient(@Validated @RequestBody StoredDetailForClientRequest clientRequest, HttpServletRequest request) {
        // The user is looked up by key in the thread context; if nothing is stored there, the cast
        // yields null and the getMerchantId call below throws NullPointerException.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        QueryClientStoredListCondition condition = new QueryClientStoredListCondition();
        // Request properties are copied first, so the explicit setters that follow overwrite any
        // same-named values the request carried.
        BeanUtils.convertBean(clientRequest, condition);
        condition.setMemberId(clientRequest.getMemberId());
        // The merchant comes from the logged-in user rather than the request, so the list is
        // scoped to the caller's own merchant.
        condition.setMerchantId(user.getMerchantId());
        // This Page is not handed to the query; it only shapes the paged response together with
        // the query's paging result.
        Page page = new Page();
        page.setPageNO(clientRequest.getPageNumber());
        page.setEveryPageCount(clientRequest.getPageSize());

        PagingResult<ClientStoredStreamListDTO> pagingResult = mbrStoredStreamClientQuery.queryClientStoredStreamList(condition);
        // Only the items of the returned page are converted into response beans; the paging totals
        // stay in pagingResult.
        List<ClientStoredDetailResponse> respList = BeanUtils.convertCollection(pagingResult.getItems(), ClientStoredDetailResponse.class , null);
        // The result is cast through Object because successPage's declared return type is not
        // UnderlinePageResponse; if the returned instance is not one, this throws
        // ClassCastException at runtime. The converted list is placed under the key
        // memberStoredList.
        return (UnderlinePageResponse) (Object) ResponseUtils.successPage(page, pagingResult , "memberStoredList" , respList);
    }

    // Same flow as the merchant-level list above, except that the user's store id is added to the
    // condition and a different permission code guards the endpoint.
    @ApiOperation("查询指定会员的储值明细列表--门店权限")
    @RequestMapping(value = "/searchStoreStoredList", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions("56003")
    public UnderlinePageResponse searchStoredDetailListForClientStore(@Validated @RequestBody StoredDetailForClientRequest clientRequest, HttpServletRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        QueryClientStoredListCondition condition = new QueryClientStoredListCondition();
        BeanUtils.convertBean(clientRequest, condition);
        condition.setMemberId(clientRequest.getMemberId());
        condition.setMerchantId(user.getMerchantId());
        //条件中加上用户(店长)的门店ID查询获取的储值明细数据为当前门店的相应会员的储值明细进行过滤
        condition.setStoreId(user.getStoreId());
        Page page = new Page();
        page.setPageNO(clientRequest.getPageNumber());
        page.setEveryPageCount(clientRequest.getPageSize());

        PagingResult<ClientStoredStreamListDTO> pagingResult = mbrStoredStreamClientQuery.queryClientStoredStreamList(condition);
        List<ClientStoredDetailResponse> respList = BeanUtils.convertCollection(pagingResult.getItems(), ClientStoredDetailResponse.class , null);
        return (UnderlinePageResponse) (Object) ResponseUtils.successPage(page, pagingResult , "memberStoredList" , respList);
    }

    @ApiOperation("根据储值明细id查询储值明细详情")
    @RequestMapping(value = "/searchStoredDetail", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions("59017")
    public Response<StoredDetailInfoForClientResponse> searchStoredDetailInfo(@Validated @RequestBody SearchStoredInfoRequest request) {

        StoredDetailInfoForClientResponse response = new StoredDetailInfoForClientResponse();
        // The caller's merchant id is passed alongside the record id, so the lookup is scoped by
        // merchant as well as by id.
        StoredStreamInfoForClientDTO clientDTO = mbrStoredStreamClientQuery.searchStoredStreamInfoForClient(request.getId(),
                ((ThreadLocalUser) ThreadContext.get("current_login_user_key")).getMerchantId());
        BeanUtils.convertBean(clientDTO, response);
        // The copied detail is returned under the key memberStoredInfo.
        return ResponseUtils.success("memberStoredInfo", response);
    }
}
