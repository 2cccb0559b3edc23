/*
 * Manages a merchant's WeChat membership card settings through endpoints under
 * /api/mbr/wx-card-config: create, read, update, read the sync-to-WeChat switch and change it.
 * Commands go to MbrCardApplication and reads go to MbrCardQuery, both injected through the
 * constructor. Most handlers take the merchant id from the ThreadLocalUser stored in ThreadContext
 * under "current_login_user_key". The card update is the exception and builds its command from the
 * request body alone. Every endpoint carries @Login.
 */
package com.brivitra.member.manager.web.web.basic.controller;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.response.UnderlineResponse;
import com.brivitra.member.business.coupon.ddd.application.MbrCardApplication;
import com.brivitra.member.business.coupon.ddd.application.command.CreateWxCardCommand;
import com.brivitra.member.business.coupon.ddd.application.command.UpdateWxCardCommand;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrWxCardDTO;
import com.brivitra.member.business.coupon.ddd.query.MbrCardQuery;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.basic.request.CreateWxCardRequest;
import com.brivitra.member.manager.web.web.basic.request.ModifySyncWxSwitchRequest;
import com.brivitra.member.manager.web.web.basic.request.ModifyWxCardRequest;
import com.brivitra.member.manager.web.web.basic.response.MbrWxCardResponse;
import com.brivitra.member.manager.web.web.basic.response.SearchSyncWxStatusResponse;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * <p>
 * 微信会员卡信息表 前端控制器
 * </p>
 *
 */
@Api(value = "MbrWxCardController", tags = "微信会员卡", description = "MbrWxCardController")
@RestController
@RequestMapping(value = "/api/mbr/wx-card-config", produces = MediaType.APPLICATION_JSON_VALUE)
public class MbrWxCardController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(MbrWxCardController.class);

    private MbrCardApplication mbrCardApplication;

    private MbrCardQuery mbrCardQuery;

    /**
     * Constructor injection makes both collaborators required when Spring builds the controller.
     */
    @Autowired
    public MbrWxCardController(MbrCardApplication mbrCardApplication, MbrCardQuery mbrCardQuery) {
        this.mbrCardApplication = mbrCardApplication;
        this.mbrCardQuery = mbrCardQuery;
    }

    /**
     * 创建微信会员卡信息
     */
    @ApiOperation(value = "创建微信会员卡信息")
    @PostMapping("/create")
    @Login
    public Response createWxCardInfo(@ApiIgnore HttpSession session, @Validated @RequestBody CreateWxCardRequest request) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Supplies the merchant for the new card, so the request body cannot choose one.
        Long merchantId = user.getMerchantId();
        CreateWxCardCommand command = new CreateWxCardCommand();
        // Fields are copied from the request by BeanUtils.convertBean, and the lambda passed
        // alongside them sets the merchant id taken from the login.
        BeanUtils.convertBean(request, command, (re, co) -> command.setMerchantId(merchantId));
        mbrCardApplication.createWxCard(command);
        return ResponseUtils.success();
    }

    @ApiOperation(value = "查询微信会员卡信息")
    @GetMapping(value = "/search-detail")
    @Login
    public UnderlineResponse<MbrWxCardResponse> searchDetail(@ApiIgnore HttpSession session) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantId = user.getMerchantId();
        MbrWxCardResponse response = new MbrWxCardResponse();
        //同步微信会员卡状态
        mbrCardApplication.syncWxStatus(merchantId);
        // The detail is read only after syncWxStatus has been called for the same merchant.
        MbrWxCardDTO mbrWxCardDTO = mbrCardQuery.searchWxCardDetail(merchantId);
        // Matching properties of the DTO are copied into the response.
        BeanUtils.convertBean(mbrWxCardDTO, response);
        return (UnderlineResponse) ResponseUtils.success(response);
    }


    /**
     * 修改微信会员卡信息
     */
    @ApiOperation(value = "修改微信会员卡信息")
    @PutMapping(value = "/update")
    @Login
    public Response updataWxCard(@ApiIgnore HttpSession session, @Validated @RequestBody ModifyWxCardRequest request) throws Exception{
        UpdateWxCardCommand command = new UpdateWxCardCommand();
        // Everything in the command comes from the request body, and no merchant id is set from
        // the login here.
        BeanUtils.convertBean(request, command);
        mbrCardApplication.updateWxCard(command);
        return ResponseUtils.success();
    }

    @ApiOperation(value = "查询同步至微信会员卡状态")
    @PutMapping(value = "/search-sync-wx-status")
    @Login
    public Response<SearchSyncWxStatusResponse> searchSyncWxStatus(@ApiIgnore HttpSession session) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        SearchSyncWxStatusResponse response = new SearchSyncWxStatusResponse();
        // Returns canSyncWx for the logged-in merchant as wxSyncSwitch. The endpoint is mapped to
        // PUT even though it only reads, so callers must use PUT.
        response.setWxSyncSwitch(mbrCardApplication.canSyncWx(user.getMerchantId()));
        return ResponseUtils.success(response);
    }

    /**
     * 修改同步至微信会员卡开关
     */
    @ApiOperation(value = "修改微信会员卡信息")
    @PutMapping(value = "/update-sync-wx-switch")
    @Login
    public Response updateSyncWxSwitch(@ApiIgnore HttpSession session, @Validated @RequestBody ModifySyncWxSwitchRequest request) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantId = user.getMerchantId();
        // Passes the switch value from the body straight through, together with the merchant id
        // from the login.
        mbrCardApplication.updateSyncWxSwitch(merchantId, request.getWxSyncSwitch());
        return ResponseUtils.success();
    }

}
