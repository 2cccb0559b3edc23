/*
 * Serves a logged-in member's count cards over HTTP GET: a list of cards held, the detail of one
 * held card, and a paged list of verification records. Each handler reads the member and merchant
 * from the login context of the base class, copies request fields into a service condition, calls
 * the member or count-card service, and copies the returned DTOs field by field into response
 * objects, mapping differently named fields by hand.
 */
package com.brivitra.member.h5.countcard.web.controller;

import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.mvc.service.MbrService;
import com.brivitra.member.business.basic.mvc.service.condition.MbrHasCountcardListCondition;
import com.brivitra.member.business.basic.mvc.service.dto.MbrHasCountcardListDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrHasCountcardSuperDetailDTO;
import com.brivitra.member.business.countcard.mvc.service.MbrCountcardService;
import com.brivitra.member.business.countcard.mvc.service.condition.FindVerifyListCondition;
import com.brivitra.member.business.countcard.mvc.service.dto.VerifyListDTO;
import com.brivitra.member.h5.basic.web.controller.BaseController;
import com.brivitra.member.h5.basic.web.interceptor.Login;
import com.brivitra.member.h5.countcard.web.request.CountCardRecordRequest;
import com.brivitra.member.h5.countcard.web.request.MbrHasCountcardListRequest;
import com.brivitra.member.h5.countcard.web.response.CountCardRecordResponse;
import com.brivitra.member.h5.countcard.web.response.MbrHasCountcardDetailResponse;
import com.brivitra.member.h5.countcard.web.response.MbrHasCountcardListResponse;
import com.brivitra.microservice.common.PageResponse;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 会员次卡接口
 */
@RestController
@RequestMapping("/h5/countcard")
@Api(tags = "会员次卡接口")
public class MbrCountcardController extends BaseController {

    /**
     * Supplies the held-card list and the detail used by the first two endpoints.
     */
    @Autowired
    private MbrService mbrService;
    /**
     * Supplies the paged verification records.
     */
    @Autowired
    private MbrCountcardService mbrCountcardService;


    /**
     * mbr拥有次卡列表
     */
    @Login
    @GetMapping("/find-mbr-has-countcard-list")
    @ApiOperation("会员拥有次卡列表")
    public Response<List<MbrHasCountcardListResponse>> findMbrHasCountcardList(@Validated MbrHasCountcardListRequest request) {
        MbrUserContext userContext = loginService.currentUserContext();
        MbrHasCountcardListCondition condition = new MbrHasCountcardListCondition();
        // The member id is set after the copy, so it always comes from the login context even if
        // the request carries a same-named property.
        BeanUtils.copyProperties(request, condition);
        condition.setMbrId(userContext.getMemberId());

        List<MbrHasCountcardListDTO> list = mbrService.findMbrHasCountcardList(condition);

        // Each DTO is copied into a new response object by matching property names; an empty
        // service list gives an empty response list.
        List<MbrHasCountcardListResponse> response = list.stream().map(e -> {
            MbrHasCountcardListResponse mbrHasCountcardListResponse = new MbrHasCountcardListResponse();
            BeanUtils.copyProperties(e, mbrHasCountcardListResponse);
            return mbrHasCountcardListResponse;
        }).collect(Collectors.toList());

        return ResponseUtils.success(response);
    }


    /**
     * mbr拥有次卡详情
     */
    @Login
    @GetMapping("/get-mbr-has-countcard/{id}")
    @ApiOperation("会员拥有次卡详细")
    public Response<MbrHasCountcardDetailResponse> getMbrHasCountcardDetail(@PathVariable @ApiParam(value = "会员拥有次卡的ID", required = true) Long id) {
        MbrUserContext userContext = loginService.currentUserContext();
        MbrHasCountcardListCondition owned = new MbrHasCountcardListCondition();
        owned.setMbrId(userContext.getMemberId());
        // Before the detail lookup, the member's whole held-card list is loaded with no other
        // filters and the id must appear in it; otherwise an error is returned and no detail is
        // fetched, since the detail call itself is keyed only by merchant and card id.
        if (mbrService.findMbrHasCountcardList(owned).stream().noneMatch(e -> Objects.equals(e.getId(), id))) {
            return ResponseUtils.error("", "次卡不存在");
        }
        MbrHasCountcardSuperDetailDTO dto = mbrService.getMbrHasCountcardSuperDetail(userContext.getMerchantId(), id);

        MbrHasCountcardDetailResponse response = new MbrHasCountcardDetailResponse();
        BeanUtils.copyProperties(dto, response);

        // Nested product and store lists are rebuilt element by element into the response's own
        // nested types rather than left to the top-level copy.
        response.setProList(dto.getProList().stream().map(e -> {
            MbrHasCountcardDetailResponse.CountcardPro pro = new MbrHasCountcardDetailResponse.CountcardPro();
            BeanUtils.copyProperties(e, pro);
            return pro;
        }).collect(Collectors.toList()));

        response.setStores(dto.getStores().stream().map(e -> {
            MbrHasCountcardDetailResponse.Store store = new MbrHasCountcardDetailResponse.Store();
            BeanUtils.copyProperties(e, store);
            return store;
        }).collect(Collectors.toList()));

        return ResponseUtils.success(response);
    }

    @ApiOperation("次卡核销记录")
    @RequestMapping(value = "/count-card/query-use-list", method = RequestMethod.GET)
    @Login
    public Response<PageResponse<CountCardRecordResponse>> queryUseCountCardList(@Validated CountCardRecordRequest request) {
        MbrUserContext userContext = loginService.currentUserContext();
        FindVerifyListCondition condition = new FindVerifyListCondition();
        BeanUtils.copyProperties(request, condition);
        // Merchant and member ids come from the login context and override any copied values,
        // since they are set after the copy.
        condition.setMerchantId(userContext.getMerchantId());
        condition.setMbrId(userContext.getMemberId());
        PageResponse<VerifyListDTO> dtoPageResponse = mbrCountcardService.findVerifyList(condition);
        PageResponse<CountCardRecordResponse> pageResponse = new PageResponse<>();
        // This copy carries over the paging metadata; whatever items it copies are replaced below
        // with the converted records.
        BeanUtils.copyProperties(dtoPageResponse, pageResponse);
        List<CountCardRecordResponse> list = dtoPageResponse.getItems().stream().map(e -> {
            CountCardRecordResponse countCardRecordResponse = new CountCardRecordResponse();
            BeanUtils.copyProperties(e, countCardRecordResponse);
            // These three fields differ in name between DTO and response, so the property copy
            // skips them: SKU name becomes the item name, consumer count the use count, and use
            // time the verify time.
            countCardRecordResponse.setCountcardItemName(e.getProSkuName());
            countCardRecordResponse.setUseCount(e.getConsumerCount());
            countCardRecordResponse.setVerifyTime(e.getUseTime());
            return countCardRecordResponse;
        }).collect(Collectors.toList());
        pageResponse.setItems(list);
        return ResponseUtils.success(pageResponse);
    }
}
