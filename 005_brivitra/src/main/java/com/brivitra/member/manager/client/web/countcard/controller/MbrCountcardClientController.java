/*
 * Exposes the cashier-side count-card endpoints: verifying items against a card, reading a card's
 * detail by SKU id, and listing or reading the cards a member holds. Each handler copies its
 * request into a service command or condition with Spring's BeanUtils and calls
 * MbrCountcardService or MbrService. It then maps the returned DTO, and its nested item list, into
 * response objects. Only verify reads the logged-in user from the thread context; the other
 * handlers pass the request or path id through without adding merchant or store fields.
 */
package com.brivitra.member.manager.client.web.countcard.controller;

import com.brivitra.member.business.basic.mvc.service.MbrService;
import com.brivitra.member.business.basic.mvc.service.condition.MbrHasCountcardListCondition;
import com.brivitra.member.business.basic.mvc.service.dto.MbrHasCountcardDetailDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrHasCountcardListDTO;
import com.brivitra.member.business.countcard.mvc.service.MbrCountcardService;
import com.brivitra.member.business.countcard.mvc.service.command.CountcardVerifyCommand;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardDetailDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardVerifyProDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardVerifyResultDTO;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.countcard.request.CountcardVerifyRequest;
import com.brivitra.member.manager.client.web.countcard.request.MbrHasCountcardListRequest;
import com.brivitra.member.manager.client.web.countcard.response.CountcardProSkuResponse;
import com.brivitra.member.manager.client.web.countcard.response.CountcardResponse;
import com.brivitra.member.manager.client.web.countcard.response.CountcardVerifyResponse;
import com.brivitra.member.manager.client.web.countcard.response.MbrHasCountcardListResponse;
import com.brivitra.member.manager.client.web.countcard.response.MbrHasCountcardProSkuResponse;
import com.brivitra.member.manager.client.web.countcard.response.MbrHasCountcardResponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 会员次卡 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/mbr/countcard")
@Api(tags = "会员次卡接口")
public class MbrCountcardClientController {

    @Autowired
    private MbrCountcardService mbrCountcardService;

    @Autowired
    private MbrService mbrService;

    /**
     * 次卡核销
     *
     * @param request
     * @return
     */
    @Login
    @PostMapping("/verify")
    @ApiOperation("次卡核销")
    public Response<CountcardVerifyResponse> verify(@RequestBody @Validated CountcardVerifyRequest request) {
        // Precondition: a ThreadLocalUser must be stored under this key for the current thread,
        // since several of its fields are read right after the copy.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        CountcardVerifyCommand command = new CountcardVerifyCommand();
        // Copies same-named request fields into the command. The merchant, store and operator
        // fields are set after this copy, so they always come from the logged-in user and never
        // from the request body.
        BeanUtils.copyProperties(request, command);

        command.setMerchantId(user.getMerchantId());
        command.setStoreId(user.getStoreId());
        command.setStoreName(user.getStoreName());
        command.setStoreUserId(user.getStoreUserId());
        command.setUserName(user.getRealname());

        // Each requested item is copied by field name into its own CountcardVerifyProDTO, keeping
        // the request's order. The resulting list is then set on the command explicitly.
        List<CountcardVerifyProDTO> verifyProList = request.getVerifyProList().stream().map(e -> {
            CountcardVerifyProDTO countcardVerifyProDTO = new CountcardVerifyProDTO();
            BeanUtils.copyProperties(e, countcardVerifyProDTO);
            return countcardVerifyProDTO;
        }).collect(Collectors.toList());
        command.setVerifyProList(verifyProList);

        // The service performs the verification from the command and returns the outcome together
        // with the per-item results.
        CountcardVerifyResultDTO dto = mbrCountcardService.verify(command);

        CountcardVerifyResponse response = new CountcardVerifyResponse();
        BeanUtils.copyProperties(dto, response);

        // The result's verifyProList is exposed under the name proList in the response. Because
        // BeanUtils matches properties by name, the copy above cannot fill proList, so it is
        // mapped item by item and set here.
        List<CountcardVerifyResponse.VerifyProSku> proList = dto.getVerifyProList().stream().map(e -> {
            CountcardVerifyResponse.VerifyProSku pro = new CountcardVerifyResponse.VerifyProSku();
            BeanUtils.copyProperties(e, pro);
            return pro;
        }).collect(Collectors.toList());
        response.setProList(proList);

        return ResponseUtils.success(response);
    }

    /**
     * 次卡详情
     *
     * @param id
     * @return
     */
    @Login
    @GetMapping("/get/{id}")
    @ApiOperation("次卡详情")
    public Response<CountcardResponse> getBySkuId(@PathVariable @ApiParam(value = "商品sku ID", required = true) Long id) {
        CountcardResponse response = new CountcardResponse();

        // The path id is passed straight to the service as a SKU id, with no user or merchant read
        // in this handler.
        CountcardDetailDTO dto = mbrCountcardService.getDetailBySkuId(id);
        BeanUtils.copyProperties(dto, response);

        // The card's item list is rebuilt element by element into CountcardProSkuResponse objects
        // and set after the bulk copy, so the response holds response types.
        List<CountcardProSkuResponse> proList = dto.getProList().stream().map(e -> {
            CountcardProSkuResponse countcardProSkuResponse = new CountcardProSkuResponse();
            BeanUtils.copyProperties(e, countcardProSkuResponse);
            return countcardProSkuResponse;
        }).collect(Collectors.toList());
        response.setProList(proList);

        return ResponseUtils.success(response);
    }

    /**
     * 会员拥有次卡列表
     *
     * @param request
     * @return
     */
    @Login
    @GetMapping("/find-mbr-has-countcard-list")
    @ApiOperation("会员拥有次卡列表")
    public Response<List<MbrHasCountcardListResponse>> findMbrHasCountcardList(@Validated MbrHasCountcardListRequest request) {
        MbrHasCountcardListCondition condition = new MbrHasCountcardListCondition();
        // Because of @Validated, Spring runs bean validation on the request before this method is
        // entered; the validated fields are then copied by name into the condition.
        BeanUtils.copyProperties(request, condition);

        List<MbrHasCountcardListDTO> list = mbrService.findMbrHasCountcardList(condition);

        // Entries are mapped one to one, so the response keeps the service list's size and order.
        // An empty service list gives a successful response with an empty list.
        List<MbrHasCountcardListResponse> response = list.stream().map(e -> {
            MbrHasCountcardListResponse mbrHasCountcardListResponse = new MbrHasCountcardListResponse();
            BeanUtils.copyProperties(e, mbrHasCountcardListResponse);
            return mbrHasCountcardListResponse;
        }).collect(Collectors.toList());

        return ResponseUtils.success(response);
    }

    /**
     * 会员拥有次卡详细
     *
     * @param id
     * @return
     */
    @Login
    @GetMapping("/get-mbr-has-countcard/{id}")
    @ApiOperation("会员拥有次卡详细")
    public Response<MbrHasCountcardResponse> getMbrHasCountcardDetail(@PathVariable @ApiParam(value = "会员拥有次卡的ID", required = true) Long id) {
        MbrHasCountcardResponse response = new MbrHasCountcardResponse();
        // Here the id refers to a member-held card record, not a SKU as in getBySkuId.
        MbrHasCountcardDetailDTO dto = mbrService.getMbrHasCountcardDetail(id);
        BeanUtils.copyProperties(dto, response);

        // As in getBySkuId, the nested item list is mapped separately into
        // MbrHasCountcardProSkuResponse objects and set after the bulk property copy.
        List<MbrHasCountcardProSkuResponse> proList = dto.getProList().stream().map(e -> {
            MbrHasCountcardProSkuResponse mbrHasCountcardProSkuResponse = new MbrHasCountcardProSkuResponse();
            BeanUtils.copyProperties(e, mbrHasCountcardProSkuResponse);
            return mbrHasCountcardProSkuResponse;
        }).collect(Collectors.toList());
        response.setProList(proList);
        return ResponseUtils.success(response);
    }

}
