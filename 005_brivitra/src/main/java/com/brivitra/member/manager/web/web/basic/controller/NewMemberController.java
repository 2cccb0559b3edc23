/*
 * Provides login-guarded REST endpoints under /api/mbr/member-new for member statistics, manual
 * score changes, count-card account listing and totals, card check-out and card moving. Each
 * handler reads the current user stored in ThreadContext under Constants.CURRENT_LOGIN_USER_KEY,
 * ties the call to that user's merchant, and hands the work to MbrService. Spring's BeanUtils
 * copies request fields into service commands or conditions by property name, and copies service
 * DTOs back into response objects wrapped by ResponseUtils.success.
 */
package com.brivitra.member.manager.web.web.basic.controller;

import com.brivitra.member.business.basic.mvc.service.MbrService;
import com.brivitra.member.business.basic.mvc.service.command.HandModifyScoreCommand;
import com.brivitra.member.business.basic.mvc.service.command.MoveCardCommand;
import com.brivitra.member.business.basic.mvc.service.condition.CountcardAccountListCondition;
import com.brivitra.member.business.basic.mvc.service.dto.CountcardAccountCountDTO;
import com.brivitra.member.business.basic.mvc.service.dto.CountcardAccountDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrCountDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.Constants;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.basic.request.CountcardAccountListRequest;
import com.brivitra.member.manager.web.web.basic.request.HandModifyScoreRequest;
import com.brivitra.member.manager.web.web.basic.request.MoveCardRequest;
import com.brivitra.member.manager.web.web.basic.response.CountcardAccountCountResponse;
import com.brivitra.member.manager.web.web.basic.response.CountcardAccountResponse;
import com.brivitra.member.manager.web.web.basic.response.MemberCountResponse;
import com.brivitra.microservice.common.PageResponse;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler casts the ThreadContext value to ThreadLocalUser, so whatever is stored under the
 * login key must be that type or the cast throws ClassCastException.
 */
@RestController
@RequestMapping(value = "/api/mbr/member-new", produces = "application/json")
@Api(tags = "新会员接口")
public class NewMemberController extends BaseController {

    private static final Logger log = Logger.getLogger(NewMemberController.class.getName());

    @Autowired
    private MbrService mbrService;


    @GetMapping("/data-statistics")
    @ApiOperation("会员数据统计")
    @Login
    public Response<MemberCountResponse> dataStatistics() {
        // The merchant comes only from the logged-in user, so a caller can see only their own
        // merchant's counts.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get(Constants.CURRENT_LOGIN_USER_KEY);
        Long merchantId = user.getMerchantId();
        MbrCountDTO dto = mbrService.getMbrCount(merchantId);
        MemberCountResponse response = new MemberCountResponse();
        // Copies only the properties whose names and types match between MbrCountDTO and
        // MemberCountResponse; response fields with no matching DTO property keep their defaults.
        BeanUtils.copyProperties(dto, response);
        return ResponseUtils.success(response);
    }

    @PostMapping("/hand-modify-score")
    @ApiOperation("修改积分")
    @Login
    public Response<Boolean> handModifyScore(@RequestBody @Validated HandModifyScoreRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get(Constants.CURRENT_LOGIN_USER_KEY);
        HandModifyScoreCommand command = new HandModifyScoreCommand();
        // The bulk copy runs before the setters below, so merchant, user and store always come
        // from the session even if the request body carries fields with the same names.
        BeanUtils.copyProperties(request, command);
        command.setMerchantId(user.getMerchantId());
        command.setUserId(user.getStoreUserId());
        command.setStoreId(user.getStoreId());
        mbrService.handModify(command);
        // Returns true whenever handModify returns without throwing, so any failure reaches the
        // caller as an exception rather than as false.
        return ResponseUtils.success(true);
    }

    @GetMapping("/countcard-account-list")
    @ApiOperation("次卡账户列表")
    @Login
    public Response<PageResponse<CountcardAccountResponse>> findCountcardAccountList(@Validated CountcardAccountListRequest request) {
        PageResponse<CountcardAccountResponse> pageResponse = new PageResponse<>();
        CountcardAccountListCondition condition = new CountcardAccountListCondition();
        BeanUtils.copyProperties(request, condition);
        // Set after the request copy, so a merchantId sent as a query parameter cannot widen the
        // search to another merchant.
        condition.setMerchantId(((ThreadLocalUser) ThreadContext.get(Constants.CURRENT_LOGIN_USER_KEY)).getMerchantId());
        PageResponse<CountcardAccountDTO> dtoPageResponse = mbrService.findCountcardAccountList(condition);
        // Copies the paging properties; the items list has a different element type and is
        // replaced with converted responses at setItems below.
        BeanUtils.copyProperties(dtoPageResponse, pageResponse);
        List<CountcardAccountResponse> list = new ArrayList<>();
        List<CountcardAccountDTO> items = dtoPageResponse.getItems();
        // With a null or empty page the list stays the empty ArrayList, so the client receives []
        // rather than null.
        if (!CollectionUtils.isEmpty(items)) {
            // Each CountcardAccountDTO becomes a new CountcardAccountResponse, keeping page order;
            // for example, three DTOs give three responses in the same positions.
            list = items.stream().map(e -> {
                CountcardAccountResponse countcardAccountResponse = new CountcardAccountResponse();
                BeanUtils.copyProperties(e, countcardAccountResponse);
                return countcardAccountResponse;
            }).collect(Collectors.toList());
        }
        pageResponse.setItems(list);
        return ResponseUtils.success(pageResponse);
    }

    @Login
    @GetMapping("/countcard-account-count/{memberId}")
    @ApiOperation("次卡账户统计")
    public Response<CountcardAccountCountResponse> getCountcardAccountCount(@PathVariable @ApiParam(value = "会员ID", required = true) Long memberId) {
        CountcardAccountCountResponse response = new CountcardAccountCountResponse();
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get(Constants.CURRENT_LOGIN_USER_KEY);
        // The member comes from the path, but the lookup is also scoped to the session merchant,
        // so the service receives both IDs.
        CountcardAccountCountDTO dto = mbrService.getCountcardAccountCount(user.getMerchantId(), memberId);
        BeanUtils.copyProperties(dto, response);
        return ResponseUtils.success(response);
    }


    @PostMapping("/check-out/{memberId}")
    @ApiOperation("退卡")
    @Login
    public Response<Boolean> checkOut(@PathVariable @ApiParam(value = "会员ID", required = true) Long memberId) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get(Constants.CURRENT_LOGIN_USER_KEY);
        // Like the other write endpoints, this returns true whenever checkOut returns without
        // throwing.
        mbrService.checkOut(user.getMerchantId(),memberId);
        return ResponseUtils.success(true);
    }

    @PostMapping("/move-card")
    @ApiOperation("移卡")
    @Login
    public Response<Boolean> moveCard(@RequestBody @Validated MoveCardRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get(Constants.CURRENT_LOGIN_USER_KEY);
        MoveCardCommand command = new MoveCardCommand();
        // Unlike handModifyScore, the move command records both the merchant user and the store
        // user as well as the store; all four values come from the session and overwrite any
        // copied request values.
        BeanUtils.copyProperties(request, command);
        command.setMerchantId(user.getMerchantId());
        command.setMerchantUserId(user.getMerchantUserId());
        command.setStoreId(user.getStoreId());
        command.setStoreUserId(user.getStoreUserId());
        mbrService.moveCard(command);
        return ResponseUtils.success(true);
    }




}
