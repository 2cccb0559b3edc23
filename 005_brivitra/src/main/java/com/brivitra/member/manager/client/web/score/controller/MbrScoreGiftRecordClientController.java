/*
 * Exposes three logged-in endpoints under /mbr/score-gift-record. One builds a
 * ClaimCodeValidationCommand and passes it to MbrScoreGiftRecordApplication; the other two build
 * lookups for MbrScoreGiftRecordQuery, one for a list and one for a single record. Each handler
 * first reads the ThreadLocalUser stored in the current thread's ThreadContext under
 * current_login_user_key. Merchant and store identity come from that login object rather than from
 * the request, so the entry must be in place before any handler runs. Every result is handed
 * unchanged to ResponseUtils.successCamel.
 */
package com.brivitra.member.manager.client.web.score.controller;

import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.score.ddd.application.MbrScoreGiftRecordApplication;
import com.brivitra.member.business.score.ddd.application.command.ClaimCodeValidationCommand;
import com.brivitra.member.business.score.ddd.application.result.ClaimCodeValidationResult;
import com.brivitra.member.business.score.ddd.dal.condition.QueryClaimCodeValidationHistoryCondition;
import com.brivitra.member.business.score.ddd.query.MbrScoreGiftRecordQuery;
import com.brivitra.member.business.score.ddd.query.dto.ClaimCodeValidationHistory;
import com.brivitra.member.business.score.ddd.query.dto.ClaimCodeValidationHistoryDetail;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.score.request.ClaimCodeValidationHistoryRequest;
import com.brivitra.member.manager.client.web.score.request.ClaimCodeValidationRequest;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 积分兑换记录表 客户端控制层
 * </p>
 */
@Api(value="积分兑换记录", tags="积分")
@RestController
@RequestMapping(value = "/mbr/score-gift-record", produces = "application/json")
public class MbrScoreGiftRecordClientController {

    /**
     * Write side: receives the command that validation assembles.
     */
    @Autowired
    private MbrScoreGiftRecordApplication mbrScoreGiftRecordApplication;

    /**
     * Read side, shared by the history list and the detail endpoints.
     */
    @Autowired
    private MbrScoreGiftRecordQuery mbrScoreGiftRecordQuery;

    /**
     * 核销取货码
     */
    @ApiOperation(value="核销取货码")
    @RequestMapping(value = "/validation", method = RequestMethod.POST)
    @Login
    public CamelResponse<ClaimCodeValidationResult> validation(@RequestBody ClaimCodeValidationRequest request) {
        // The cast returns whatever is stored under this key; if nothing was stored,
        // tokenLoginUser is null and the first getter call below throws NullPointerException.
        ThreadLocalUser tokenLoginUser = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        // Merchant, merchant user, store and store user all come from the login; only the claim
        // code and terminal come from the request body.
        ClaimCodeValidationCommand command = new ClaimCodeValidationCommand();
        command.setMerchantId(tokenLoginUser.getMerchantId());
        command.setMerchantUserId(tokenLoginUser.getMerchantUserId());
        command.setClaimCode(request.getClaimCode());
        command.setTerminal(request.getTerminal());
        command.setStoreId(tokenLoginUser.getStoreId());
        command.setStoreUserId(tokenLoginUser.getStoreUserId());
        ClaimCodeValidationResult result = mbrScoreGiftRecordApplication.validation(command);

        return ResponseUtils.successCamel(result);
    }

    /**
     * 查询取货码核销记录
     */
    @ApiOperation(value="查询取货码核销记录")
    @RequestMapping(value = "/validation-history", method = RequestMethod.POST)
    @Login
    public CamelResponse<List<ClaimCodeValidationHistory>> validationHistory(@RequestBody ClaimCodeValidationHistoryRequest request) {
        ThreadLocalUser tokenLoginUser = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryClaimCodeValidationHistoryCondition condition = new QueryClaimCodeValidationHistoryCondition();
        condition.setMerchantId(tokenLoginUser.getMerchantId());
        // The status is fixed at 1 on every call, so the request cannot choose another claim
        // status.
        condition.setClaimStatus(1);
        // The single date and the start/end range are all copied through as given; nothing here
        // checks that they agree or that the start precedes the end.
        condition.setClaimDate(request.getDate());
        condition.setCodeOrMobile(request.getCodeOrMobile());
        condition.setClaimStartDate(request.getClaimStartDate());
        condition.setClaimEndDate(request.getClaimEndDate());
        // Store id and store user id are taken from the login and passed as conditions, not read
        // from the body.
        condition.setStoreId(tokenLoginUser.getStoreId());
        condition.setStoreUserId(tokenLoginUser.getStoreUserId());
        List<ClaimCodeValidationHistory> list = mbrScoreGiftRecordQuery.findClaimCodeValidationHistoryList(condition);

        return ResponseUtils.successCamel(list);
    }

    /**
     * 核销记录详情
     */
    @RequestMapping(value = "/validation-detail/{id}", method = {RequestMethod.GET, RequestMethod.POST})
    @Login
    @ApiOperation(value = "查询取货码核销详情")
    public CamelResponse<ClaimCodeValidationHistoryDetail> validationDetail(@ApiParam("取货码") @PathVariable Long id) {
        ThreadLocalUser tokenLoginUser = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The merchant id sent with the record id comes from the login, so the caller supplies
        // only the id in the path.
        ClaimCodeValidationHistoryDetail detail = mbrScoreGiftRecordQuery.findClaimCodeValidationHistoryDetail(id, tokenLoginUser.getMerchantId());
        return ResponseUtils.successCamel(detail);
    }
}
