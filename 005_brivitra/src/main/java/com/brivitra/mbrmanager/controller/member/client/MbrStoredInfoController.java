/*
 * Provides stored-value detail lists for a whole merchant or for a single store, plus single-entry
 * detail, under /app/member/stored. Both list endpoints follow one sequence: read the logged-in
 * user from the per-thread context and copy the request into a QueryStoredListForClientCondition.
 * They then write page number, page size and the user's merchant id onto it, plus the store id for
 * the store variant. Finally they call searchStoredStreamListForClient and convert the returned
 * items into response beans. Unlike the personalStored controller, page number and size are set on
 * the query condition itself as well as on the Page that shapes the response.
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
import com.brivitra.mbrmanager.request.member.client.StoredInfoListForMerchantRequest;
import com.brivitra.mbrmanager.request.member.client.StoredInfoListForStoreRequest;
import com.brivitra.mbrmanager.response.member.client.StoredDetailInfoForClientResponse;
import com.brivitra.mbrmanager.response.member.client.StoredDetailListForClientResponse;
import com.brivitra.member.query.MbrStoredStreamClientQuery;
import com.brivitra.member.query.condition.QueryStoredListForClientCondition;
import com.brivitra.member.query.dto.StoredStreamInfoForClientDTO;
import com.brivitra.member.query.dto.StoredStreamListForClientDTO;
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

/**
 * @Description:储值明细管理接口
 */
@Api(value = "储值明细(此接口类客户端未发现有使用)",tags = "储值")
@RestController
@RequestMapping(value = "/app/member/stored",produces = "application/json")
public class MbrStoredInfoController extends BaseController {

    /**
     * Query service used by all three endpoints here; the same type also backs the personalStored
     * controller.
     */
    @Autowired
    private MbrStoredStreamClientQuery mbrStoredStreamClientQuery;

    @ApiOperation(value = "查询商户的储值明细列表-商户权限")
    @RequestMapping(value = "/searchStoredDetailListForMerchant",method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions(value = "55001")
    public UnderlinePageResponse searchStoredDetailListForMerchant(@Validated @RequestBody StoredInfoListForMerchantRequest merchantRequest,
                                                                   HttpServletRequest request){

        // The user is read from the thread context under current_login_user_key and cast to
        // ThreadLocalUser; its merchant id, and for the store list its store id, become the query
        // filters.
        final ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        QueryStoredListForClientCondition clientCondition = new QueryStoredListForClientCondition();
        // The copy runs first so that the paging values and ids set afterwards overwrite any
        // same-named fields taken from the request body.
        BeanUtils.convertBean(merchantRequest,clientCondition);

        Page page =new Page();
        page.setPageNO(merchantRequest.getPageNumber());
        page.setEveryPageCount(merchantRequest.getPageSize());
        // The same page number and size go both to the Page, used only for the response, and to
        // the condition that the query receives, so the two stay in step.
        clientCondition.setPageNumber(merchantRequest.getPageNumber());
        clientCondition.setPageSize(merchantRequest.getPageSize());
        // The merchant id comes from the logged-in user, not from the request, so a merchant's
        // list is limited to its own entries.
        clientCondition.setMerchantId(user.getMerchantId());

        PagingResult<StoredStreamListForClientDTO> pagingResult = mbrStoredStreamClientQuery.searchStoredStreamListForClient(clientCondition);

        // Items are converted field by field into StoredDetailListForClientResponse and returned
        // under the key storedDetailList.
        List<StoredDetailListForClientResponse> respList = BeanUtils.convertCollection(pagingResult.getItems(),StoredDetailListForClientResponse.class,null);

        return ResponseUtils.successPage(page,pagingResult,"storedDetailList",respList);
    }

    @ApiOperation(value = "查询门店的储值明细列表-门店权限")
    @RequestMapping(value = "/searchStoredDetailListForStore",method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions(value = "56001")
    public UnderlinePageResponse searchStoredDetailListForStore(@Validated @RequestBody StoredInfoListForStoreRequest storeRequest,
                                                                HttpServletRequest request){

        final ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        QueryStoredListForClientCondition clientCondition = new QueryStoredListForClientCondition();
        BeanUtils.convertBean(storeRequest,clientCondition);

        Page page = new Page();
        page.setPageNO(storeRequest.getPageNumber());
        page.setEveryPageCount(storeRequest.getPageSize());
        clientCondition.setPageNumber(storeRequest.getPageNumber());
        clientCondition.setPageSize(storeRequest.getPageSize());
        // The user's store id narrows the list to one store, in addition to the merchant filter
        // set on the next line.
        clientCondition.setStoreId(user.getStoreId());
        clientCondition.setMerchantId(user.getMerchantId());

        PagingResult<StoredStreamListForClientDTO> pagingResult = mbrStoredStreamClientQuery.searchStoredStreamListForClient(clientCondition);

        // The conversion and response key are the same as in the merchant list, so both endpoints
        // return the same response shape.
        List<StoredDetailListForClientResponse> respList = BeanUtils.convertCollection(pagingResult.getItems(),StoredDetailListForClientResponse.class,null);

        return ResponseUtils.successPage(page,pagingResult,"storedDetailList",respList);
    }

    @RequestMapping(value = "/searchStoredDetail",method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions(value = "59012")
    @ApiOperation(value = "根据储值明细id查询储值明细详情")
    public Response<StoredDetailInfoForClientResponse> searchStoredDetailInfo(@Validated @RequestBody SearchStoredInfoRequest request){

        StoredDetailInfoForClientResponse response = new StoredDetailInfoForClientResponse();

        // Calls the same lookup by id as the personalStored detail endpoint. This one needs
        // permission 59012 and returns the result under the key clientStoredInfo, so callers read
        // a different key.
        StoredStreamInfoForClientDTO clientDTO = mbrStoredStreamClientQuery.searchStoredStreamInfoForClient(request.getId());

        BeanUtils.convertBean(clientDTO,response);

        return ResponseUtils.success("clientStoredInfo",response);
    }
}
